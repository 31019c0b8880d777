/*
 * Marker type: a StoreListener that adds no members of its own.
 */
package com.aldavio.library.object.store.memory;

import com.aldavio.library.object.store.StoreListener;

public interface CollectionListener extends StoreListener {
}
