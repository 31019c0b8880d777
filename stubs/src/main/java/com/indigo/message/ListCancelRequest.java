/*
 * Stand-in for the host platform's ListCancelRequest message (com.indigo.message.ListCancelRequest, FIX "K"); the library
 * only names the type.
 */
package com.indigo.message;

public class ListCancelRequest extends Message {

    private static final long serialVersionUID = 1L;

    public ListCancelRequest() {
        super(OTHER, "K");
    }
}
