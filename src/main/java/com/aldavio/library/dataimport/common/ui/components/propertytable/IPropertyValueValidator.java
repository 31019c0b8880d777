/*
 * Serializable contract for checking a property value and reporting on it as a String.
 */
package com.aldavio.library.dataimport.common.ui.components.propertytable;

import java.io.Serializable;

public interface IPropertyValueValidator extends Serializable {
  public String validatePropertyValue(Serializable value);
}
