/*
 * Stand-in for the host platform's CustomMessage message (com.indigo.message.CustomMessage, FIX "U"); the library
 * only names the type.
 */
package com.indigo.message;

public class CustomMessage extends Message {

    private static final long serialVersionUID = 1L;

    public CustomMessage() {
        super(OTHER, "U");
    }
}
