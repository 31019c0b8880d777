/*
 * Stand-in for the host platform's column accessors of the activity blotter (com.indigo.neuron.data.ActivityMethods).
 * The library reads no column of these types itself, so the stand-in lists none.
 */
package com.indigo.neuron.data;

public final class ActivityMethods {

    private ActivityMethods() {
    }

    public static final AbstractAccessMethod[] ACTIVITY_COLUMNS = new AbstractAccessMethod[0];
}
