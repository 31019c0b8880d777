/*
 * Stand-in for the host platform's ListExecute message (com.indigo.message.ListExecute, FIX "L"); the library
 * only names the type.
 */
package com.indigo.message;

public class ListExecute extends Message {

    private static final long serialVersionUID = 1L;

    public ListExecute() {
        super(OTHER, "L");
    }
}
