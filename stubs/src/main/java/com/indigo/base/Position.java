/*
 * Stand-in for the host platform's position (com.indigo.base.Position): the symbol held. A plain
 * bean.
 */
package com.indigo.base;

import java.io.Serializable;

public class Position implements Serializable, IPTSData {

    private static final long serialVersionUID = 1L;

    private final String symbol;

    public Position(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }
}
