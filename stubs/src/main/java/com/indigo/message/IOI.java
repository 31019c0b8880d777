/*
 * Stand-in for the host platform's IOI message (com.indigo.message.IOI, FIX "6"); the library
 * only names the type.
 */
package com.indigo.message;

public class IOI extends Message {

    private static final long serialVersionUID = 1L;

    public IOI() {
        super(OTHER, "6");
    }
}
