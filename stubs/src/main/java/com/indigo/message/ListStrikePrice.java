/*
 * Stand-in for the host platform's ListStrikePrice message (com.indigo.message.ListStrikePrice, FIX "m"); the library
 * only names the type.
 */
package com.indigo.message;

public class ListStrikePrice extends Message {

    private static final long serialVersionUID = 1L;

    public ListStrikePrice() {
        super(OTHER, "m");
    }
}
