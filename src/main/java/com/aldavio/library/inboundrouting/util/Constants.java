package com.aldavio.library.inboundrouting.util;

public class Constants {
    public static interface Outbound {
        /**
         * These values are used as order UDF tag numbers. Changing one stops reads of stamps
         * already on orders.
         */
        public static enum Reserved_UDF {
            // This Tag will be stamped on the initial outbound order...but gets over-written on a replace
            INBOUND_COMPOSITION(-7000),
            // This Tag remains on an outbound order...used to get the inbound ticket(s) underlying the order
            INBOUND_TICKET_INFO(-7001),
            // To Keep track of the original composition string before it is overwritten
            ORIGINAL_INBOUND_COMPOSITION(-7002),
            DFD(-7003)
            ;

            private int tag;

            Reserved_UDF(int tag) {
                this.tag = tag;
            }

            public int getTag() {
                return tag;
            }

            public String getName() {
                return name();
            }
        }
    }

    /**
     * Separators of the composition stamp text. INBOUND_ACCOUNTS and TICKETS share "|". Changing
     * any value changes the stamp format.
     */
    public static enum Delimiter {
        INBOUND_ACCOUNTS("|"),
        ACCOUNTS(","),
        ACCOUNTS_KEY_VALUE("="),
        TICKETS("|"),
        TICKETS_KEY_VALUE(":")
        ;

        Delimiter(String delimiter) {
            this.delimiter = delimiter;
        }

        String delimiter;

        public String getDelimiter() {
            return delimiter;
        }
    }

    /**
     * Property names that PropertyUtil reads for the configurable tags.
     */
    public static enum Properties {
        INBOUND_ROUTING_ENABLED("INBOUND_ROUTING_ENABLED"),
        DIRECTED_BROKER_INBOUND_TAG("DIRECTED_BROKER_INBOUND_TAG"),
        RESTRICTED_BROKER_INBOUND_TAG("RESTRICTED_BROKER_INBOUND_TAG"),
        TICKET_ID_INBOUND_TAG("TICKET_ID_INBOUND_TAG")
        ;

        Properties(String propertyName) {
            this.propertyName = propertyName;
        }

        String propertyName;

        public String getPropertyName() {
            return propertyName;
        }
    }
}
