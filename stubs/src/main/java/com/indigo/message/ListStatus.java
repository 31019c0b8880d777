/*
 * Stand-in for the host platform's ListStatus message (com.indigo.message.ListStatus, FIX "N"); the library
 * only names the type.
 */
package com.indigo.message;

public class ListStatus extends Message {

    private static final long serialVersionUID = 1L;

    public ListStatus() {
        super(OTHER, "N");
    }
}
