/*
 * Callback that is given a property value's old and new versions when it changes.
 */
package com.aldavio.library.dataimport.common.ui.components.propertytable;

import java.io.Serializable;

public interface PropertyTableChangeListener {
  public void onPropertyValueChanged(Serializable oldValue, Serializable newValue);
}
