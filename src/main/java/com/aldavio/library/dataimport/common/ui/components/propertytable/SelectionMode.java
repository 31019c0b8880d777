package com.aldavio.library.dataimport.common.ui.components.propertytable;

/**
 * Container class to support defining the property selection mode on string array values.
 * 
 */
public enum SelectionMode {
  /**
   * PropertyDescriptor uses MULTIPLE_SELECTION until another mode is set.
   */
  SINGLE_SELECTION, MULTIPLE_SELECTION
}
