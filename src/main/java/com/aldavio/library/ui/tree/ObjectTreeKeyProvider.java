/*
 * Key provider that also gives each object's parent key.
 */
package com.aldavio.library.ui.tree;

import com.aldavio.library.object.ObjectKeyProvider;

public interface ObjectTreeKeyProvider extends ObjectKeyProvider {
    Object getParentKey(Object object);
}
