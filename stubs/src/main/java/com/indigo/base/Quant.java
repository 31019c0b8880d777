/*
 * Stand-in for the host platform's quantity/price comparison helpers (com.indigo.base.Quant),
 * which are not available. Doubles are compared with a small tolerance so that rounding noise
 * does not decide a comparison.
 */
package com.indigo.base;

public final class Quant {

    /** Differences smaller than this count as equal. */
    public static final double EPSILON = 1e-9;

    private Quant() {
    }

    public static boolean equals(double a, double b) {
        return Math.abs(a - b) < EPSILON;
    }

    public static boolean greater(double a, double b) {
        return a - b >= EPSILON;
    }

    public static boolean greaterEquals(double a, double b) {
        return greater(a, b) || equals(a, b);
    }

    public static boolean less(double a, double b) {
        return b - a >= EPSILON;
    }

    public static boolean lessEquals(double a, double b) {
        return less(a, b) || equals(a, b);
    }

    /** Sum with the binary rounding noise taken off (6 decimals). */
    public static double add(double a, double b) {
        return roundDoubleQuantity(a + b);
    }

    public static double subtract(double a, double b) {
        return roundDoubleQuantity(a - b);
    }

    /** A quantity rounded to 6 decimals, so 99.99999999997 reads as 100. */
    public static double roundDoubleQuantity(double quantity) {
        return Math.round(quantity * 1e6) / 1e6;
    }

    /** A quantity as the host shows it: whole, grouped (1,234). */
    public static String getDisplayQuantityInString(double quantity) {
        return java.text.NumberFormat.getIntegerInstance().format(quantity);
    }
}
