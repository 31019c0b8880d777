package com.aldavio.library.object.store.memory;

import java.util.Set;

/**
 * This interface must be implemented by classes implementing indices for the
 * object store.
 */

public interface Index {

    /**
     * Returns the objects indexed under key; an implementation may return null when none match.
     */
    public Set lookup(Object key);

}
