/*
 * Reads three integer tag numbers from the shared property file, each looked up under its property
 * name from Constants.Properties, passing a fixed default tag with every lookup.
 */
package com.aldavio.library.inboundrouting.util;

import com.indigo.utils.properties.PropertyFile;

public class PropertyUtil {
    public static int getRestrictedBrokerTag() {
        return PropertyFile.getInstance().getInteger(Constants.Properties.
                RESTRICTED_BROKER_INBOUND_TAG.getPropertyName(), 12003);
    }

    public static int getDirectedBrokerTag() {
        return PropertyFile.getInstance().getInteger(Constants.Properties.
                DIRECTED_BROKER_INBOUND_TAG.getPropertyName(), 12004);
    }

    public static int getTicketIDTag() {
        return PropertyFile.getInstance().getInteger(Constants.Properties.
                TICKET_ID_INBOUND_TAG.getPropertyName(), 12012);
    }
}
