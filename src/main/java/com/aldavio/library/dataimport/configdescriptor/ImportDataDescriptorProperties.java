package com.aldavio.library.dataimport.configdescriptor;

import com.aldavio.configuration.ConfigDescription;
import com.aldavio.configuration.IPropertyValidator;
import com.aldavio.library.dataimport.configuration.beans.ImportEditorCustomizer;

import java.io.Serializable;

/**
 * Encapsulates all the properties that will configure the behaviour of an Import Data Descriptor ...
 * The descriptor can be fully configured by specifying each of these properties
 * individually and the descriptor will generate the appropriate Configuration Descriptions at runtime ...
 */

public class ImportDataDescriptorProperties implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Whether multiple instances of the root descriptor are supported; enabled by default.
   */
  protected boolean multiInstancesSupported = true;
  /**
   * The path at which the first of this descriptor will be present
   */
  private String rootDescriptorPath = null;
  /**
   * Passed as is to the descriptor
   */
  private String configDescriptionCategory = "";
  /**
   * The level to which the Configuration for this Descriptor will be assigned
   */
  private ConfigDescription.USER_ASSINABILITY assignability = ConfigDescription.USER_ASSINABILITY.UN_ASSIGNABLE;
  /**
   * This is a static help text for the entire descriptor.
   */
  private String getConfigDescriptionHelpText = ""; // NO USER HELP FOR DEFAULT !!!
  /**
   * Whether a value is required for the data mapping node.
   */
  private boolean configValueRequired = true; // THE DATA MAPPING NODE !!!
  /**
   * Null by default. It is handed unchanged to setPropertyValidator on the data mapping node.
   */
  private IPropertyValidator configPropertyValidator = null;
  /**
   * Applied only while defaultValueProvider is null. A provider always wins over this value.
   */
  private Object defaultDataMappingValue = null;
  /**
   * Name of the default configuration provider set on the data mapping node; when present it is used
   * instead of the default data mapping value.
   */
  private String defaultValueProvider = null;
  /**
   * When false, the descriptor marks the data mapping node's editor to open as a pop-up dialog.
   */
  private boolean isInlineComponent = true; // BY DEFAULT, THIS WILL BE AN INLINE COMPONENT !!!
  /**
   * Null by default. It is stored in the editor properties under "ImportEditorCustomizer" without
   * a check.
   */
  private ImportEditorCustomizer dataEditorCustomizer = null;
  /**
   * The key that will be used by clients to reference the top level data import configurations -- any references will
   * need to refer to this key hereafter ...
   */
  private String dataImportConfigDescriptionKey = "DataMappingOption";
  private String propertyEditorDialogTitle = "Data Source Details";

  /**
   * The path may be null. It is only used when the descriptor builds its own root node, that is,
   * when no parent description is given.
   */
  public ImportDataDescriptorProperties(String path) {
    rootDescriptorPath = path;
  }

  public final ImportEditorCustomizer getDataEditorCustomizer() {
    return dataEditorCustomizer;
  }

  public final void setDataEditorCustomizer(final ImportEditorCustomizer dataEditorCustomizer) {
    this.dataEditorCustomizer = dataEditorCustomizer;
  }

  /**
   * @return String
   */
  public final String getDataImportConfigDescriptionKey() {
    return dataImportConfigDescriptionKey;
  }

  public final String getPropertyEditorDialogTitle() {
    return propertyEditorDialogTitle;
  }

  public final String getRootDescriptorPath() {
    return rootDescriptorPath;
  }

  public final String getConfigDescriptionCategory() {
    return configDescriptionCategory;
  }

  public final ConfigDescription.USER_ASSINABILITY getAssignability() {
    return assignability;
  }

  public final String getGetConfigDescriptionHelpText() {
    return getConfigDescriptionHelpText;
  }

  public final boolean isMultiInstancesSupported() {
    return multiInstancesSupported;
  }

  public final boolean isConfigValueRequired() {
    return configValueRequired;
  }

  public final IPropertyValidator getConfigPropertyValidator() {
    return configPropertyValidator;
  }

  public final Object getDefaultDataMappingValue() {
    return defaultDataMappingValue;
  }

  public final String getDefaultValueProvider() {
    return defaultValueProvider;
  }

  /**
   * This sets the same field that getRootDescriptorPath returns, despite the different name.
   */
  public final void setRootDescriptionPath(String rootDescriptionPath) {
    this.rootDescriptorPath = rootDescriptionPath;
  }

  public final void setConfigDescriptionCategory(String configDescriptionCategory) {
    this.configDescriptionCategory = configDescriptionCategory;
  }

  public final void setAssignability(ConfigDescription.USER_ASSINABILITY assignability) {
    this.assignability = assignability;
  }

  /**
   * This sets the value that getGetConfigDescriptionHelpText returns. That value becomes the
   * description of the data mapping node.
   */
  public final void setConfigDescriptionHelpText(String helpText) {
    this.getConfigDescriptionHelpText = helpText;
  }

  public final void setConfigValueRequired(boolean configValueRequired) {
    this.configValueRequired = configValueRequired;
  }

  public final void setConfigPropertyValidator(IPropertyValidator configPropertyValidator) {
    this.configPropertyValidator = configPropertyValidator;
  }

  public final void setDefaultDataMappingValue(Object defaultDataMappingValue) {
    this.defaultDataMappingValue = defaultDataMappingValue;
  }

  /**
   * Any non-null value here causes defaultDataMappingValue to be ignored.
   */
  public final void setDefaultValueProvider(String defaultValueProvider) {
    this.defaultValueProvider = defaultValueProvider;
  }

  public final void setInlineComponent(boolean isInlineComponent) {
    this.isInlineComponent = isInlineComponent;
  }

  public final boolean isInlineComponent() {
    return isInlineComponent;
  }
}
