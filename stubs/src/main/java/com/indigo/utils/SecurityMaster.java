/*
 * Stand-in for the host platform's Security Master (com.indigo.utils.SecurityMaster): the securities
 * by symbol, in a map.
 */
package com.indigo.utils;

import com.indigo.base.Security;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SecurityMaster {

    private static final SecurityMaster INSTANCE = new SecurityMaster();

    private final Map<String, Security> securities = new ConcurrentHashMap<String, Security>();

    public static SecurityMaster getInstance() {
        return INSTANCE;
    }

    public void addSecurity(Security security) {
        securities.put(security.getSymbol(), security);
    }

    public Security getSecurity(String symbol) {
        return securities.get(symbol);
    }

    /** The symbol's value in that column, null for an unknown symbol. */
    public String get(String symbol, String column) {
        Security security = getSecurity(symbol);
        return security == null ? null : getColumnData(security, column);
    }

    public static String getColumnData(Security security, String column) {
        return security.getColumnValue(column);
    }
}
