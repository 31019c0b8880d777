package com.aldavio.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes one node of the configuration tree: a root description (its key is the path, e.g.
 * "/Email Configuration/Accounts", its instances are stored) or one of its properties (its key is
 * the property name), with the type, default, choices, validator and editor of the property.
 */
public class ConfigDescription implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Keys of the custom properties the Configuration window reads. */
    public enum CUSTOM_PROPERTY {
        DISPLAY_CUSTOM_EDITOR_AS_POP_UP,
        DISPLAY_CUSTOM_EDITOR_POP_UP_AS_DIALOG,
        DEFAULT_CONFIG_PROVIDER_IMPL,
        IS_TABLE_CONFIG_DESCRIPTION;

        public String getKey() {
            return name();
        }
    }

    /** Whether the instances of a root description may be assigned to users and groups. */
    public enum USER_ASSINABILITY {
        ASSIGNABLE,
        UN_ASSIGNABLE
    }

    /** The custom property that marks a table column as one of the table's key columns. */
    public static final String KEY_COLUMN = "isKeyColumn";

    private String key;
    private String displayName;
    private String description;
    private String category;
    private Class<?> type = String.class;
    private boolean required;
    private boolean multipleInstances;
    private Object defaultValue;
    private String[] defaultSelect;
    private boolean editableValues = true;
    private boolean selectMultiple;
    private boolean allowOnlyProviderValues;
    private boolean obfuscate;
    private boolean global;
    private String variableName;
    private IPropertyValidator propertyValidator;
    private ValueProvider valueProvider;
    private EditorProperty editorProperty;
    private boolean inlineComponent;
    private Map<String, List<ConfigDescription>> dependencies;
    private USER_ASSINABILITY assignability = USER_ASSINABILITY.ASSIGNABLE;
    private Map<String, Object> customPropertyMap = new HashMap<String, Object>();
    private final List<ConfigDescription> children = new ArrayList<ConfigDescription>();
    private ConfigDescription parent;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getDisplayName() { return displayName != null ? displayName : key; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public Class<?> getType() { return type; }
    public void setType(Class<?> type) { this.type = type; }
    public boolean isRequired() { return required; }
    public void setRequired(boolean required) { this.required = required; }
    public boolean isMultipleInstances() { return multipleInstances; }
    public void setMultipleInstances(boolean multipleInstances) { this.multipleInstances = multipleInstances; }
    public Object getDefaultValue() { return defaultValue; }
    public void setDefaultValue(Object defaultValue) { this.defaultValue = defaultValue; }
    public String[] getDefaultSelect() { return defaultSelect; }
    public void setDefaultSelect(String[] defaultSelect) { this.defaultSelect = defaultSelect; }
    public boolean isEditableValues() { return editableValues; }
    public void setEditableValues(boolean editableValues) { this.editableValues = editableValues; }
    public boolean isSelectMultiple() { return selectMultiple; }
    public void setSelectMultiple(boolean selectMultiple) { this.selectMultiple = selectMultiple; }
    public boolean isAllowOnlyProviderValues() { return allowOnlyProviderValues; }
    public void setAllowOnlyProviderValues(boolean allowOnlyProviderValues) { this.allowOnlyProviderValues = allowOnlyProviderValues; }
    public boolean isObfuscate() { return obfuscate; }
    public void setObfuscate(boolean obfuscate) { this.obfuscate = obfuscate; }
    public boolean isGlobal() { return global; }
    public void setGlobal(boolean global) { this.global = global; }
    public String getVariableName() { return variableName; }
    public void setVariableName(String variableName) { this.variableName = variableName; }
    public IPropertyValidator getPropertyValidator() { return propertyValidator; }
    public void setPropertyValidator(IPropertyValidator propertyValidator) { this.propertyValidator = propertyValidator; }
    public ValueProvider getValueProvider() { return valueProvider; }
    public void setValueProvider(ValueProvider valueProvider) { this.valueProvider = valueProvider; }
    public EditorProperty getEditorProperty() { return editorProperty; }
    public void setEditorProperty(EditorProperty editorProperty) { this.editorProperty = editorProperty; }
    public boolean isInlineComponent() { return inlineComponent; }
    public void setIsInlineComponent(boolean inlineComponent) { this.inlineComponent = inlineComponent; }
    public Map<String, List<ConfigDescription>> getDependencies() { return dependencies; }
    public void setDependencies(Map<String, List<ConfigDescription>> dependencies) { this.dependencies = dependencies; }
    public USER_ASSINABILITY getAssignability() { return assignability; }
    public void setAssignability(USER_ASSINABILITY assignability) { this.assignability = assignability; }
    public Map<String, Object> getCustomPropertyMap() { return customPropertyMap; }
    public void setCustomPropertyMap(Map<String, Object> customPropertyMap) { this.customPropertyMap = customPropertyMap; }
    public ConfigDescription getParent() { return parent; }

    public void addCustomProperty(String name, Object value) {
        customPropertyMap.put(name, value);
    }

    public Object getCustomProperty(String name) {
        return customPropertyMap == null ? null : customPropertyMap.get(name);
    }

    public boolean isCustomPropertySet(CUSTOM_PROPERTY property) {
        return Boolean.TRUE.equals(getCustomProperty(property.getKey()));
    }

    public void addChild(ConfigDescription child) {
        child.parent = this;
        children.add(child);
    }

    public List<ConfigDescription> getChildren() {
        return children;
    }

    public ConfigDescription getChild(String childKey) {
        for (ConfigDescription child : children) {
            if (child.key != null && child.key.equals(childKey)) {
                return child;
            }
        }
        return null;
    }

    /** A table property: its children are the columns and its value is a Config of rows. */
    public boolean isTable() {
        return isCustomPropertySet(CUSTOM_PROPERTY.IS_TABLE_CONFIG_DESCRIPTION);
    }

    public boolean isKeyColumn() {
        return Boolean.TRUE.equals(getCustomProperty(KEY_COLUMN));
    }

    /**
     * Adds a table property under this description and returns it. The columns become its
     * children; the named columns are the table's key columns.
     */
    public ConfigDescription addTableConfigDescription(String tableKey, List<ConfigDescription> columns, String... keyColumns) {
        ConfigDescription table = ConfigDescriptionFactory.createTableConfigDescription(tableKey, columns, keyColumns);
        addChild(table);
        return table;
    }

    /** Adds a combo box property whose choices come from the provider, and returns it. */
    public ConfigDescription addComboBoxFieldDescription(String fieldKey, ValueProvider provider, Class<?> fieldType,
            String fieldCategory, String fieldDescription, boolean isRequired, boolean isEditable, Object defaultVal) {
        ConfigDescription combo = ConfigDescriptionFactory.createComboBoxConfigDescription(fieldKey, fieldType, provider,
                fieldCategory, fieldDescription, isRequired, isEditable);
        combo.setDefaultValue(defaultVal);
        addChild(combo);
        return combo;
    }

    /**
     * A new config holding this description's defaults: key, default value (a copy where it is a
     * Config), and one child per property. A table property without a default gets an empty
     * table; a multi-select property without a default takes its default selection.
     */
    public Config getDefaultConfig() {
        Config config = new Config();
        config.setKey(key);
        Object value = defaultValue;
        if (value instanceof Config) {
            value = ((Config) value).copy();
        } else if (value == null && isTable()) {
            Config rows = new Config();
            rows.setKey(key);
            value = rows;
        } else if (value == null && defaultSelect != null) {
            value = selectMultiple || List.class.equals(type) ? new ArrayList<String>(Arrays.asList(defaultSelect))
                    : (defaultSelect.length > 0 ? defaultSelect[0] : null);
        }
        config.setValue(value);
        if (!isTable()) {
            for (ConfigDescription child : children) {
                config.addChild(child.getDefaultConfig());
            }
        }
        return config;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
