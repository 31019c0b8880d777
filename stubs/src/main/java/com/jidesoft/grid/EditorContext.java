/*
 * Stand-in for JIDE's com.jidesoft.grid.EditorContext (commercial, not served): the name under
 * which cell editors and renderers are registered for a type. Contexts with the same name are equal.
 */
package com.jidesoft.grid;

import java.io.Serializable;

public class EditorContext implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final EditorContext DEFAULT_CONTEXT = new EditorContext("");

    private final String name;
    private transient Object userObject;

    public EditorContext(String name) {
        this.name = name;
    }

    /** A context that also carries an object of its owner's. */
    public EditorContext(String name, Object userObject) {
        this.name = name;
        this.userObject = userObject;
    }

    public Object getUserObject() {
        return userObject;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof EditorContext && name.equals(((EditorContext) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
