/*
 * Stand-in for the host platform's destination (com.indigo.server.Destination): the names of its
 * attributes.
 */
package com.indigo.server;

public class Destination {

    public enum DestinationAttribute {
        ORDER_DIRECTION("Order Direction");

        private final String key;

        private DestinationAttribute(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
