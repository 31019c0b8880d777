/*
 * Stand-in for JIDE's com.jidesoft.grid.PropertyTableSearchable (commercial, not served): typing in
 * a property table finds the property whose name matches (jide-oss's TableSearchable on the name
 * column).
 */
package com.jidesoft.grid;

import com.jidesoft.swing.TableSearchable;

public class PropertyTableSearchable extends TableSearchable {

    private boolean recursive;

    public PropertyTableSearchable(PropertyTable table) {
        super(table);
        setMainIndex(0);
    }

    /** Whether the search looks into collapsed categories too (they are never collapsed here). */
    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public boolean isRecursive() {
        return recursive;
    }
}
