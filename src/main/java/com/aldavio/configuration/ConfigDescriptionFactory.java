/*
 * Static helpers that build ConfigDescription nodes for the common property kinds. Most start from
 * createConfigDescription() with the shared fields, then set what marks their kind: a value
 * provider, an editor, multi-select or masking. Tables are built directly instead, so that their
 * columns become children and the key columns get flagged.
 */
package com.aldavio.configuration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the property descriptions the descriptors use.
 */
public final class ConfigDescriptionFactory {

    /**
     * Only static methods; no instances.
     */
    private ConfigDescriptionFactory() {
    }

    /**
     * Base for most other builders; every field it does not set keeps ConfigDescription's default,
     * for example editable values and user assignability.
     */
    public static ConfigDescription createConfigDescription(String key, Class<?> type, String category, Object defaultValue,
            String description, boolean required, IPropertyValidator validator) {
        ConfigDescription cd = new ConfigDescription();
        cd.setKey(key);
        cd.setType(type);
        cd.setCategory(category);
        cd.setDefaultValue(defaultValue);
        cd.setDescription(description);
        cd.setRequired(required);
        cd.setPropertyValidator(validator);
        return cd;
    }

    /** A combo box whose choices come from the provider; editable lets a value be typed in. */
    public static ConfigDescription createComboBoxConfigDescription(String key, Class<?> type, ValueProvider provider,
            String category, String description, boolean required, boolean editable) {
        // No default value or validator; ConfigDescription.addComboBoxFieldDescription() sets the
        // default afterwards.
        ConfigDescription cd = createConfigDescription(key, type, category, null, description, required, null);
        cd.setValueProvider(provider);
        cd.setEditableValues(editable);
        return cd;
    }

    public static ConfigDescription createCustomEditorConfigDescription(String key, EditorProperty editorProperty, Class<?> type,
            Object defaultValue, String category, String description, boolean required) {
        // Same as the overload below, with no validator.
        return createCustomEditorConfigDescription(key, editorProperty, type, defaultValue, category, description, required, null);
    }

    public static ConfigDescription createCustomEditorConfigDescription(String key, EditorProperty editorProperty, Class<?> type,
            Object defaultValue, String category, String description, boolean required, IPropertyValidator validator) {
        ConfigDescription cd = createConfigDescription(key, type, category, defaultValue, description, required, validator);
        cd.setEditorProperty(editorProperty);
        return cd;
    }

    /** A list of several values, chosen from the provider and kept in the order given. */
    public static ConfigDescription createOrderableListConfigDescription(String key, ValueProvider provider, String category,
            String description, boolean required, boolean editable, IPropertyValidator validator) {
        // Type List with selectMultiple set, so getDefaultConfig() turns a default selection into
        // a list of all its entries rather than taking its first one.
        ConfigDescription cd = createConfigDescription(key, List.class, category, null, description, required, validator);
        cd.setValueProvider(provider);
        cd.setEditableValues(editable);
        cd.setSelectMultiple(true);
        return cd;
    }

    /** A table: the columns become its children, and the named ones its key columns. */
    public static ConfigDescription createTableConfigDescription(String key, List<ConfigDescription> columns, String[] keyColumns) {
        ConfigDescription table = new ConfigDescription();
        table.setKey(key);
        table.setType(Config.class);
        // Null key columns give an empty list, so no column is flagged; names that match no column
        // are ignored.
        List<String> keys = keyColumns == null ? Arrays.<String>asList() : Arrays.asList(keyColumns);
        for (ConfigDescription column : columns) {
            if (keys.contains(column.getKey())) {
                // The flag goes into a copy of the column's custom property map, so a map the
                // column shares with other descriptions is not changed.
                Map<String, Object> map = new HashMap<String, Object>(column.getCustomPropertyMap());
                map.put(ConfigDescription.KEY_COLUMN, true);
                column.setCustomPropertyMap(map);
            }
            // addChild() also sets the column's parent to the table.
            table.addChild(column);
        }
        // This flag makes isTable() true: getDefaultConfig() then gives an empty row Config and no
        // per-column children, and ConfigManager validates the table row by row.
        table.addCustomProperty(ConfigDescription.CUSTOM_PROPERTY.IS_TABLE_CONFIG_DESCRIPTION.getKey(), true);
        return table;
    }

    public static ConfigDescription createBooleanConfigDescription(String key, String category, Boolean defaultValue,
            String description, boolean required) {
        return createConfigDescription(key, Boolean.class, category, defaultValue, description, required, null);
    }

    /** A password: shown masked, read back with Config.getObfuscatedString(). */
    public static ConfigDescription createPassWordFieldConfigDescription(String key, Class<?> type, String category,
            Object defaultValue, String description, boolean required) {
        ConfigDescription cd = createConfigDescription(key, type, category, defaultValue, description, required, null);
        cd.setObfuscate(true);
        return cd;
    }
}
