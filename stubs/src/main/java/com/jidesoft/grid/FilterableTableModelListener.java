/*
 * Stand-in for JIDE's com.jidesoft.grid.FilterableTableModelListener (commercial, not served).
 */
package com.jidesoft.grid;

import java.util.EventListener;

public interface FilterableTableModelListener extends EventListener {

    void filterableTableModelChanged(FilterableTableModelEvent event);
}
