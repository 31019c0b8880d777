/*
 * Stand-in for the host platform's DKTrade message (com.indigo.message.DKTrade, FIX "Q"); the library
 * only names the type.
 */
package com.indigo.message;

public class DKTrade extends Message {

    private static final long serialVersionUID = 1L;

    public DKTrade() {
        super(OTHER, "Q");
    }
}
