/*
 * Stand-in for the host platform's tick rule factory (com.indigo.base.TickRuleFactory), which is
 * not available. Its rule has one tick size for every symbol and price, set by the system property
 * "host.tick.size" (default 0.01).
 */
package com.indigo.base;

import java.math.BigDecimal;

public final class TickRuleFactory {

    private static final ITickRule RULE = new ITickRule() {
        public double getTickSize(Double price, String symbol) {
            return Double.parseDouble(System.getProperty("host.tick.size", "0.01"));
        }

        public int getNumOfDecimals(double tickSize) {
            return Math.max(0, new BigDecimal(Double.toString(tickSize)).stripTrailingZeros().scale());
        }
    };

    private TickRuleFactory() {
    }

    public static ITickRule getTickRule() {
        return RULE;
    }
}
