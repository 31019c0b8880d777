/*
 * Stand-in for the host platform's destination filter (com.indigo.neuron.dest.IFilter): which
 * destination names a routing panel lists, and in which order.
 */
package com.indigo.neuron.dest;

import java.util.Comparator;

public interface IFilter {

    void init(IFilterConfig config);

    boolean accept(String destination);

    /** Null for the panel's own order. */
    Comparator<String> getComparator();
}
