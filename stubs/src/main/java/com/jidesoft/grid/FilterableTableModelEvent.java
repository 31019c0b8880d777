/*
 * Stand-in for JIDE's com.jidesoft.grid.FilterableTableModelEvent (commercial, not served): the
 * filters of a model changed.
 */
package com.jidesoft.grid;

import java.util.EventObject;

public class FilterableTableModelEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public FilterableTableModelEvent(FilterableTableModel source) {
        super(source);
    }
}
