/*
 * Stand-in for the host platform's number format factory
 * (com.indigo.utils.format.NumberFormatFactory), which is not available.
 */
package com.indigo.utils.format;

import java.text.NumberFormat;

public final class NumberFormatFactory {

    private NumberFormatFactory() {
    }

    /** A quantity format: whole numbers, grouped when asked (1,234,567). */
    public static NumberFormat createQuantityFormat(boolean grouping) {
        NumberFormat format = NumberFormat.getIntegerInstance();
        format.setGroupingUsed(grouping);
        return format;
    }

    /** The grouped quantity format. */
    public static NumberFormat createQuantityFormat() {
        return createQuantityFormat(true);
    }
}
