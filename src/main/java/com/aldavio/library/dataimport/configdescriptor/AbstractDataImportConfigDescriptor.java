package com.aldavio.library.dataimport.configdescriptor;

import com.aldavio.configuration.ConfigDescription;
import com.aldavio.configuration.ConfigDescriptor;
import com.aldavio.configuration.EditorProperty;
import com.aldavio.library.dataimport.configuration.DataImportOptionsEditor;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A super-class for Descriptors whose Import Configurations are described by an
 * {@link ImportDataDescriptorProperties} instance supplied by the sub-class.
 * <br>The properties control the behaviour of the generated descriptions, for instance the root descriptor path,
 * the multi instance behaviour, who can edit configurations etc.; this class then builds the data mapping
 * configuration node (edited through a {@link DataImportOptionsEditor}) beneath the parent description.</br>
 */

public abstract class AbstractDataImportConfigDescriptor implements ConfigDescriptor {

  private static final long serialVersionUID = 1L;
  protected static final String DATA_SOURCE_DETAILS_DISPLAY_NAME = "Edit Data Source Details";
  protected final String CLASS_NAME;
  protected int TOOLTIP_LINE_LENGTH = 80;

  protected AbstractDataImportConfigDescriptor() {
    // The runtime class is used, so each subclass gets its own simple name rather than this
    // abstract class's name.
    CLASS_NAME = getClass().getSimpleName();
  }

  @Override
  public List<ConfigDescription> getConfigDescriptions() {

    final List<ConfigDescription> configDescriptions = new ArrayList<ConfigDescription>();
    // Always exactly one description. When getParentConfigDescription returns null, it is a new
    // root node built from the properties.
    configDescriptions.add(createImportOptionsDescription(getParentConfigDescription()));
    return configDescriptions;
  }

  protected abstract ImportDataDescriptorProperties getImportDataDescriptorProperties();

  /**
   * The default of null makes createImportOptionsDescription build a fresh root node. Override
   * this to hang the data mapping node under an existing description.
   */
  protected ConfigDescription getParentConfigDescription() {
    return null;
  }

  protected final ConfigDescription createImportOptionsDescription(ConfigDescription parentDescription) {

    // create the import options descriptor ...
    final ImportDataDescriptorProperties importDataProperties = getImportDataDescriptorProperties();
    // When a parent is supplied, the root path, multi-instance flag and assignability in the
    // properties are not applied to it.
    if (parentDescription == null) {
      parentDescription = new ConfigDescription();
      parentDescription.setKey(importDataProperties.getRootDescriptorPath());
      parentDescription.setMultipleInstances(importDataProperties.isMultiInstancesSupported());
      parentDescription.setAssignability(importDataProperties.getAssignability());
    }

    // parent config should be setup properly ...
    createDataMappingOptions(parentDescription, importDataProperties);

    // This returns the parent, not the data mapping child. The child is reachable only as one of
    // the parent's children.
    return parentDescription;
  }

  /**
   * creates the configuration options for setting up DataProvider values
   * @param parent ConfigDescription
   * @param properties ImportDataDescriptorProperties
   * @return ConfigDescription
   */
  private ConfigDescription createDataMappingOptions(final ConfigDescription parent, final ImportDataDescriptorProperties properties) {

    final Map<String, Object> editorProperties = new LinkedHashMap<String, Object>();
    // The customizer is passed through as is and may be null.
    editorProperties.put("ImportEditorCustomizer", properties.getDataEditorCustomizer());
    final EditorProperty editorProperty = new EditorProperty(DataImportOptionsEditor.class.getName(), editorProperties);
    final ConfigDescription dataMappingDescription = new ConfigDescription();
    dataMappingDescription.setKey(properties.getDataImportConfigDescriptionKey());
    dataMappingDescription.setType(AbstractDataImportConfig.class);
    dataMappingDescription.setDescription(properties.getGetConfigDescriptionHelpText());
    dataMappingDescription.setEditableValues(true);
    dataMappingDescription.setCategory(properties.getConfigDescriptionCategory());
    dataMappingDescription.setEditorProperty(editorProperty);
    // a default value provider takes precedence over a plain default value
    final String defaultValueProvider = properties.getDefaultValueProvider();
    // The provider and the plain default are mutually exclusive. With a non-null provider,
    // setDefaultValue is never called.
    if (defaultValueProvider != null) {
      dataMappingDescription.addCustomProperty(ConfigDescription.CUSTOM_PROPERTY.DEFAULT_CONFIG_PROVIDER_IMPL.getKey(), defaultValueProvider);
    } else {
      dataMappingDescription.setDefaultValue(properties.getDefaultDataMappingValue());
    }
    // If the node is not inline, the custom editor is shown as a pop-up dialog instead.
    if (properties.isInlineComponent()) {
      dataMappingDescription.setIsInlineComponent(true);
    } else {
      dataMappingDescription.addCustomProperty(ConfigDescription.CUSTOM_PROPERTY.DISPLAY_CUSTOM_EDITOR_AS_POP_UP.getKey(), true);
      dataMappingDescription.addCustomProperty(ConfigDescription.CUSTOM_PROPERTY.DISPLAY_CUSTOM_EDITOR_POP_UP_AS_DIALOG.getKey(), true);
    }
    dataMappingDescription.setRequired(properties.isConfigValueRequired());

    // The display name is always this constant and is not taken from the properties.
    dataMappingDescription.setDisplayName(DATA_SOURCE_DETAILS_DISPLAY_NAME);

    dataMappingDescription.setPropertyValidator(properties.getConfigPropertyValidator());
    parent.addChild(dataMappingDescription);
    return dataMappingDescription;
  }

}
