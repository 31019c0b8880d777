/*
 * Stand-in for the host platform's BidResponse message (com.indigo.message.BidResponse, FIX "l"); the library
 * only names the type.
 */
package com.indigo.message;

public class BidResponse extends Message {

    private static final long serialVersionUID = 1L;

    public BidResponse() {
        super(OTHER, "l");
    }
}
