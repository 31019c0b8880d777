/*
 * Stand-in for the host platform's blotter layout columns (com.indigo.neuron.data.AccessMethodUtilities).
 * The stand-in host keeps no saved blotter layouts, so no layout resolves: callers fall back to the
 * blotter's default columns.
 */
package com.indigo.neuron.data;

public final class AccessMethodUtilities {

    private AccessMethodUtilities() {
    }

    /** The columns of the saved layout of the blotter of this data type; null when none is saved. */
    public static AbstractAccessMethod[] getMethods(short iptsDataType) {
        return null;
    }
}
