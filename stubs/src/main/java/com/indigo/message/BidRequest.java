/*
 * Stand-in for the host platform's BidRequest message (com.indigo.message.BidRequest, FIX "k"); the library
 * only names the type.
 */
package com.indigo.message;

public class BidRequest extends Message {

    private static final long serialVersionUID = 1L;

    public BidRequest() {
        super(OTHER, "k");
    }
}
