package com.aldavio.library.dataimport.common.ui.components.propertytable;

/**
 * Enforce the Id and a Validator attributes for the Data Table Properties
 */
public interface IDataTableProperty {
 
  public String getId();
  public IPropertyValueValidator getPropertyValidator();
}
