/*
 * Stand-in for the host platform's SettlementInstructions message (com.indigo.message.SettlementInstructions, FIX "T"); the library
 * only names the type.
 */
package com.indigo.message;

public class SettlementInstructions extends Message {

    private static final long serialVersionUID = 1L;

    public SettlementInstructions() {
        super(OTHER, "T");
    }
}
