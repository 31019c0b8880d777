/*
 * Stand-in for the host platform's field formatting helpers (com.indigo.utils.Fields), which are
 * not available.
 */
package com.indigo.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class Fields {

    private Fields() {
    }

    /** The value rounded half-up to the given number of decimals. */
    public static double format_double(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /** The name of a FIX side code: 1 Buy, 2 Sell, 5 Sell Short, 6 Sell Short Exempt. */
    public static String getSideDisplay(int side) {
        switch (side) {
            case 1:
                return "Buy";
            case 2:
                return "Sell";
            case 5:
                return "Sell Short";
            case 6:
                return "Sell Short Exempt";
            default:
                return String.valueOf(side);
        }
    }
}
