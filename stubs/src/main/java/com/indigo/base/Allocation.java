/*
 * Stand-in for the host platform's allocation message (com.indigo.base.Allocation, FIX "J"); the
 * library only names the type.
 */
package com.indigo.base;

import com.indigo.message.Message;

public class Allocation extends Message {

    private static final long serialVersionUID = 1L;

    public Allocation() {
        super(OTHER, "J");
    }
}
