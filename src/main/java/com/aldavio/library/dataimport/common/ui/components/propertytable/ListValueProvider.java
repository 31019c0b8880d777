/*
 * Serializable supplier of list values plus a flag for whether they are sortable.
 */
package com.aldavio.library.dataimport.common.ui.components.propertytable;

import java.io.Serializable;
import java.util.List;

public interface ListValueProvider extends Serializable {
  public List<?> getListValues();
  public boolean isSortable();
}
