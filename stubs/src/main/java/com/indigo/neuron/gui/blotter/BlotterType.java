/*
 * Stand-in for the host platform's blotter types (com.indigo.neuron.gui.blotter.BlotterType): id
 * (the PTS data type) and name of each blotter.
 */
package com.indigo.neuron.gui.blotter;

public enum BlotterType {
    TICKET((short) 0, "Ticket Blotter"),
    BASKET((short) 1, "Basket Blotter"),
    WAVE((short) 2, "Wave Blotter"),
    BASKET_DETAIL((short) 3, "Basket Detail Blotter"),
    WAVE_DETAIL((short) 4, "Wave Detail Blotter"),
    BASKET_VECTOR((short) 5, "Basket Vector"),
    BASKET_SYMBOL_VECTOR((short) 6, "Basket Symbol Vector"),
    INDEX_BASKET_VECTOR((short) 7, "Index Basket Vector"),
    INDEX_BASKET((short) 8, "Index Basket Blotter"),
    INDEX_WAVE((short) 9, "Index Wave Blotter"),
    INDEX_BASKET_DETAIL((short) 11, "Index Basket Detail Blotter"),
    ACTIVITY((short) 13, "Activity Blotter"),
    STAGING((short) 14, "Staging Blotter"),
    INDEX_WAVE_DETAIL((short) 15, "Index Wave Detail Blotter"),
    POSITION((short) 16, "Position Blotter"),
    QUOTE((short) 17, "Quote Blotter"),
    CUSTOM_CELL((short) 18, "Custom Cell"),
    INBOUNDTICKET_DUMMY((short) 19, "Inbound Ticket Dummy"),
    OUTBOUND_TICKET((short) 20, "Outbound Ticket Blotter"),
    INBOUND_TICKET((short) 21, "Inbound Ticket Blotter"),
    INDICATION((short) 22, "Indication Blotter");

    private final short id;
    private final String name;

    private BlotterType(short id, String name) {
        this.id = id;
        this.name = name;
    }

    public short getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The name of the blotter type with this id; null for an unknown id. */
    public static String getBlotterName(Short id) {
        for (BlotterType type : values()) {
            if (id != null && type.id == id.shortValue()) {
                return type.name;
            }
        }
        return null;
    }

    /** The blotter type with this id; null for an unknown id. */
    public static BlotterType getBlotterType(Short id) {
        for (BlotterType type : values()) {
            if (id != null && type.id == id.shortValue()) {
                return type;
            }
        }
        return null;
    }

    /** The name of the variable that holds a row's trading object in rule code, e.g. "basketDetail". */
    public String getObjectName() {
        String[] words = name().toLowerCase().split("_");
        StringBuilder objectName = new StringBuilder(words[0]);
        for (int i = 1; i < words.length; i++) {
            objectName.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
        }
        return objectName.toString();
    }
}
