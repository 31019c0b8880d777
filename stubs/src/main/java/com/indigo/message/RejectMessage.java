/*
 * Stand-in for the host platform's RejectMessage message (com.indigo.message.RejectMessage, FIX "3"); the library
 * only names the type.
 */
package com.indigo.message;

public class RejectMessage extends Message {

    private static final long serialVersionUID = 1L;

    public RejectMessage() {
        super(OTHER, "3");
    }
}
