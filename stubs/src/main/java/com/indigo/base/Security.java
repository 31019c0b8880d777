/*
 * Stand-in for the host platform's security (com.indigo.base.Security): a symbol, its exchange and
 * its Security Master columns. A plain bean.
 */
package com.indigo.base;

import java.util.HashMap;
import java.util.Map;

public class Security {

    private final String symbol;
    private final String exchange;
    private final Map<String, String> columns = new HashMap<String, String>();

    public Security(String symbol, String exchange) {
        this.symbol = symbol;
        this.exchange = exchange;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getExchange() {
        return exchange;
    }

    public synchronized String getColumnValue(String column) {
        return columns.get(column);
    }

    public synchronized void setColumnValue(String column, String value) {
        columns.put(column, value);
    }

    private int securityType = 1;

    /** 1 equity, 2 future, 3 index, 4 currency, 5 option. */
    public int getSecurityType() {
        return securityType;
    }

    public void setSecurityType(int securityType) {
        this.securityType = securityType;
    }
}
