/*
 * Mutable bean describing one property-table entry: its identity and labels, value type, default,
 * choice values, editing options, validator, table column layout, value provider, dependant
 * properties and change policies. Fields are filled through setters after the no-argument
 * constructor, and two setters add behaviour: setMultiLineTextType also turns on multi-line
 * support, and setDependencies ignores an empty map. Descriptors sort by category, then
 * displayIndex, then displayName.
 */
package com.aldavio.library.dataimport.common.ui.components.propertytable;

import com.aldavio.library.dataimport.common.ui.components.propertytable.attributeseditor.CustomTableColumnDescriptor;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PropertyDescriptor implements Comparable<PropertyDescriptor>, Serializable {
  private static final long serialVersionUID = 1L;

  private String id;
  private String displayName;
  private String category;
  private String description;
  private boolean requiredProperty = false;
  private Class<?> type;
  /**
   * Holds a class name as a String alongside the Class held in type; the two setters are
   * independent and nothing here keeps them in step.
   */
  private String typeClass;
  private boolean multiLineTextSupported = false;
  /**
   * Defaults to PLAIN even while multiLineTextSupported is false, so getMultiLineTextType returns
   * null only if null is set explicitly.
   */
  private MultiLineTextType multiLineTextType = MultiLineTextType.PLAIN;
  private Serializable defaultValue;
  /**
   * Stays null until setDependencies receives a non-empty map; hasDependancies checks for both
   * null and empty.
   */
  private Map<String, List<PropertyDescriptor>> dependancies = null;
  private int displayIndex;
  private boolean enumeration;
  private String[] values;
  /**
   * Defaults to MULTIPLE_SELECTION unless setSelectionMode is called.
   */
  private SelectionMode selectionMode = SelectionMode.MULTIPLE_SELECTION;
  private boolean editableComboBoxAllowed = false;
  private IPropertyValueValidator validator = null;
  private CustomTableColumnDescriptor tableDescriptor = null;
  private ListValueProvider valueProvider = null;
  private AbstractDependantPropertyPolicy[] policies = null;

  public PropertyDescriptor() {

  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Class<?> getType() {
    return type;
  }

  public void setType(Class<?> type) {
    this.type = type;
  }

  public String getTypeClass() {
    return typeClass;
  }

  public void setTypeClass(String className) {
    this.typeClass = className;
  }

  public Serializable getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(Serializable defaultValue) {
    this.defaultValue = defaultValue;
  }

  public int getDisplayIndex() {
    return displayIndex;
  }

  public void setDisplayIndex(int displayIndex) {
    this.displayIndex = displayIndex;
  }

  public boolean isEnumeration() {
    return enumeration;
  }

  public void setEnumeration(boolean enumeration) {
    this.enumeration = enumeration;
  }

  public String[] getValues() {
    return values;
  }

  /**
   * Stores the varargs array itself; calling with no arguments stores an empty array rather than
   * null.
   */
  public void setValues(String... values) {
    this.values = values;
  }

  public void setSelectionMode(SelectionMode selectionMode) {
    this.selectionMode = selectionMode;
  }

  public SelectionMode getSelectionMode() {
    return selectionMode;
  }

  public void setValidator(IPropertyValueValidator validator) {
    this.validator = validator;
  }

  public IPropertyValueValidator getValidator() {
    return validator;
  }

  public Map<String, List<PropertyDescriptor>> getDependancies() {
    return dependancies;
  }

  /**
   * Given the source property ID of the dependant property the dependency map will contain a list of the properties that
   * will be dependant on this property.<br>
   * An empty map is ignored.
   * 
   * @param dependancyMap
   */
  public void setDependencies(Map<String, List<PropertyDescriptor>> dependancyMap) {
    // Returning early keeps any earlier map, so an empty map cannot be used to clear dependencies.
    if (dependancyMap.isEmpty())
      return;
    this.dependancies = dependancyMap;
  }

  public boolean hasDependancies() {
    // False both before any map is set and when the stored map has since been emptied by whoever
    // holds it.
    return dependancies != null && !dependancies.isEmpty() ? true : false;
  }

  public void setTableDescriptor(CustomTableColumnDescriptor tableDescriptor) {
    this.tableDescriptor = tableDescriptor;
  }

  public CustomTableColumnDescriptor getTableDescriptor() {
    return tableDescriptor;
  }

  /**
   * @return boolean default value is false; returns true in the event that
   *         {@link #setMultiLineTextType(MultiLineTextType)} has been called.
   * @see MultiLineTextType
   */
  public boolean isMultiLineTextSupported() {
    return multiLineTextSupported;
  }

  public void setMultiLineTextSupported(boolean isMultiLine) {
    this.multiLineTextSupported = isMultiLine;

  }

  /**
   * This automatically sets property multi-line text flag to true.
   * 
   * @param multiLineTextType see {@link MultiLineTextType}
   */
  public void setMultiLineTextType(MultiLineTextType multiLineTextType) {
    // Support is enabled before the type is stored, so even passing null leaves
    // multiLineTextSupported true.
    setMultiLineTextSupported(true);
    this.multiLineTextType = multiLineTextType;
  }

  public MultiLineTextType getMultiLineTextType() {
    return multiLineTextType;
  }

  public void setValueProvider(ListValueProvider valueProvider) {
    this.valueProvider = valueProvider;
  }

  public ListValueProvider getValueProvider() {
    return this.valueProvider;
  }

  /**
   * Stores the varargs array as given; the field stays null until this is called.
   */
  public void setPolicies(AbstractDependantPropertyPolicy... policies) {
    this.policies = policies;
  }

  public AbstractDependantPropertyPolicy[] getPolicies() {
    return policies;
  }

  public boolean isRequiredProperty() {
    return requiredProperty;
  }

  public void setRequiredProperty(boolean requiredProperty) {
    this.requiredProperty = requiredProperty;
  }

  public boolean isEditableComboBoxAllowed() {
    return this.editableComboBoxAllowed;
  }

  public void setEditableComboBoxAllowed(boolean editableComboBoxAllowed) {
    this.editableComboBoxAllowed = editableComboBoxAllowed;
  }

  @Override
  public String toString() {
    return "PropertyDescriptor [displayName=" + this.displayName + "]";
  }

  @Override
  public int compareTo(PropertyDescriptor descriptor) {
    // Category decides first; for example descriptors in categories "A" and "B" order A before B
    // whatever their display indexes.
    int result = category.compareTo(descriptor.category);
    if(result == 0) {
      int otherDisplayIndex = descriptor.getDisplayIndex();
      // Within a category, displayIndex orders numerically; comparing with < and > avoids the
      // overflow that subtracting two ints could cause.
      if( displayIndex<otherDisplayIndex) {
        return -1;
      }
      else if(displayIndex>otherDisplayIndex) {
        return 1;
      }
      else {
        // Equal category and index fall back to displayName, so two descriptors compare as 0 only
        // when all three match.
        return displayName.compareTo(descriptor.getDisplayName());
      }
    }
    else {
      return result;
    }
  }
}
