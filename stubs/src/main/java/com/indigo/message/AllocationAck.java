/*
 * Stand-in for the host platform's AllocationAck message (com.indigo.message.AllocationAck, FIX "P"); the library
 * only names the type.
 */
package com.indigo.message;

public class AllocationAck extends Message {

    private static final long serialVersionUID = 1L;

    public AllocationAck() {
        super(OTHER, "P");
    }
}
