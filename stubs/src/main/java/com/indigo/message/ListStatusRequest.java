/*
 * Stand-in for the host platform's ListStatusRequest message (com.indigo.message.ListStatusRequest, FIX "M"); the library
 * only names the type.
 */
package com.indigo.message;

public class ListStatusRequest extends Message {

    private static final long serialVersionUID = 1L;

    public ListStatusRequest() {
        super(OTHER, "M");
    }
}
