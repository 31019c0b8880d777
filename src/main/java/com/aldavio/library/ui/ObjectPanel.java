/*
 * Builds a form that shows one labelled value per configured field of a single object, laid out
 * left to right in a flow layout. FieldManager resolves field ids to Field objects and Field
 * objects to their FieldRenderer. ObjectPanelConfig chooses which ids appear, in what order, and
 * with which header and value styling. Value components are cached by field id, so rebuilding for
 * a new config and calling setObject both render into the same components. Custom columns become
 * anonymous Fields whose values are looked up by column name each time they are read.
 */
package com.aldavio.library.ui;

import com.indigo.base.IPTSData;
import com.indigo.utils.ICustomColumn;
import com.aldavio.library.format.FormatException;
import com.aldavio.library.format.Formatter;
import com.aldavio.library.format.StringFormatter;
import com.aldavio.library.ui.config.Configurable;
import com.aldavio.library.ui.config.IConfig;
import com.aldavio.library.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Panel that is used to display an object's properties in a form.
 */
public class ObjectPanel extends JPanel implements Configurable {
    /**
     * Stays null until setObject is called, and setupFields renders values only when it is
     * non-null, so rows built before that show empty components.
     */
    private Object object;
    private FieldManager fieldManager;
    /**
     * Cache of value components keyed by field id. It is kept across setConfig rebuilds so each
     * field reuses its component, and nothing in this class removes entries from it.
     */
    private Map<String, Component> fieldIdToComponentMap = new LinkedHashMap<>();

    protected ObjectPanelConfig config;

    /**
     * Creates a new ObjectPanel instance with default configuration settings.
     */
    public ObjectPanel(FieldManager fieldManager) {
        // The default config lists every field known to the manager, in the key set's iteration
        // order, with no per-field styling.
        this(fieldManager, fieldManager.createDefaultConfig());
    }

    public ObjectPanel(FieldManager fieldManager, ObjectPanelConfig config) {
        this.fieldManager = fieldManager;
        this.config = config;
        // Rows are built here before any object is set, so the value components are created but
        // not yet rendered.
        setupGUI();
    }

    public void setupGUI() {
        // Add the fields.
        setupFields();
    }

    private void setupFields() {
        // setConfig calls removeAll and then comes back here, so the layout is set again on every
        // rebuild.
        setLayout(new FlowLayout(FlowLayout.LEFT));

        // Nothing to lay out without field ids.
        if (config.getFieldIds() == null)
            return;

        // The order of the ids in the config is the left-to-right order of the rows.
        for (String fieldId : config.getFieldIds()) {
            Field field = fieldManager.getField(fieldId);
            // Ids with no registered field, for example a custom column that was removed, are
            // skipped, so a config may still hold such ids without error.
            if (field == null)
                continue;

            FieldRenderer renderer = fieldManager.getFieldRendererMap().get(field);

            // Create a field label.
            String displayName = field.getDisplayName();

            // With ObjectPanelConfig this getter creates an empty map instead of returning null,
            // so a field with no entry simply gets no header or value styling.
            Map<String, FieldConfig> fieldConfigMap = config.getFieldIdToConfigMap();
            FieldConfig fieldConfig = null;
            HeaderConfig headerConfig = null;
            ValueConfig valueConfig = null;
            if (fieldConfigMap != null) {
                fieldConfig = fieldConfigMap.get(fieldId);
                if (fieldConfig != null) {
                    headerConfig = fieldConfig.getHeaderConfig();
                    valueConfig = fieldConfig.getValueConfig();
                }
            }
            // A header display name replaces the field's own name only when it is non-null.
            // Otherwise Field.getDisplayName is used.
            if (headerConfig != null && headerConfig.getDisplayName() != null)
                displayName = headerConfig.getDisplayName();
            JLabel label = new JLabel(displayName, JLabel.RIGHT);

            // A field shown again after a rebuild gets the same component instance, and a newly
            // seen field gets a fresh one from its renderer.
            Component component = fieldIdToComponentMap.get(field.getId());
            if (component == null) {
                component = renderer.createComponent();
                fieldIdToComponentMap.put(field.getId(), component);
            } else {
                // Clear settings a previous config may have left on the cached component; updateUI
                // puts back the look-and-feel defaults a new component starts with.
                component.setForeground(null);
                component.setBackground(null);
                component.setFont(null);
                // This undoes the setOpaque(true) that value styling applies further down, so a
                // field that loses its value config stops painting a background.
                if (component instanceof JLabel)
                    ((JLabel) component).setOpaque(false);
                if (component instanceof JComponent)
                    ((JComponent) component).updateUI();
            }

            // Render the field's value.
            if (object != null) {
                // The field config is passed so a renderer such as LabelFieldRenderer can take the
                // number format and locale from it.
                renderer.render(field, object, field.getValue(object), component, fieldConfig);
            }

            // Each row is its own horizontal box: label, 5-pixel gap, value component, 3-pixel
            // gap, vertical separator, 1-pixel gap.
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            panel.add(label);
            panel.add(Box.createHorizontalStrut(5));
            panel.add(component);
            panel.add(Box.createHorizontalStrut(3));
            panel.add(new JSeparator(JSeparator.VERTICAL));
            panel.add(Box.createHorizontalStrut(1));

            // Apply the header config if available.
            if (headerConfig != null) {
                // Colours are applied even when null, and a null colour makes a Swing component
                // use its parent's. The label is made opaque because a JLabel does not paint its
                // background otherwise.
                label.setForeground(headerConfig.getForeground());
                label.setOpaque(true);
                label.setBackground(headerConfig.getBackground());
                if (headerConfig.getFont() != null)
                    label.setFont(headerConfig.getFont());
            }

            // Apply the value config if available.
            if (valueConfig != null) {
                // As with the header, null colours are passed straight through. Only a JLabel
                // value is made opaque here, and other component types keep their own opacity.
                component.setForeground(valueConfig.getForeground());
                if (component instanceof JLabel) {
                    JLabel lc = (JLabel) component;
                    lc.setOpaque(true);
                }
                component.setBackground(valueConfig.getBackground());
                if (valueConfig.getFont() != null)
                    component.setFont(valueConfig.getFont());
            }

            // Add the field components to this panel.
            add(panel);
        }
    }

    /**
     * Returns the object whose property values are being displayed in this panel.
     */
    public Object getObject() {
        return object;
    }

    /**
     * Sets the object whose property values are being displayed in this panel.
     */
    public void setObject(Object object) {
        this.object = object;
        // Only components already built by setupFields are re-rendered, and no rows are added.
        // When object is null nothing is rendered, so the previously shown text stays on screen.
        for (String fieldId : config.getFieldIds()) {
            Field field = fieldManager.getField(fieldId);
            if (field == null)
                continue;
            FieldRenderer renderer = fieldManager.getFieldRendererMap().get(field);

            // Render the field's value.
            if (object != null) {
                Component component = fieldIdToComponentMap.get(field.getId());
                if (component == null)
                    continue;

                Map<String,FieldConfig> fieldConfigMap = config.getFieldIdToConfigMap();
                FieldConfig fieldConfig = null;
                if (fieldConfigMap != null)
                    fieldConfig = fieldConfigMap.get(fieldId);

                renderer.render(field, object, field.getValue(object), component, fieldConfig);
            }
        }
    }

    public void setConfig(IConfig config) {
        // A config that is not an ObjectPanelConfig fails this cast with a ClassCastException
        // before the panel is touched.
        this.config = (ObjectPanelConfig) config;

        removeAll();
        setupFields();
        // Rows are replaced outside the normal layout pass, so revalidate and repaint are needed
        // to show the new rows.
        revalidate();
        repaint();
    }

// Helper methods.

    public static List<String> getFieldIds(Collection<Field> fields) {
        // The ids follow the iteration order of the given collection.
        List<String> fieldIds = new LinkedList<String>();
        for (Field field : fields) {
            fieldIds.add(field.getId());
        }
        return fieldIds;
    }

// Nested types.

    public abstract static class Field {
        /**
         * A field's identity is its id alone: hashCode and equals use only the id, so the id must
         * be non-null. Changing the type with setType does not move the field within hash maps.
         */
        private String id;
        private String displayName;
        private Class type;

        public Field(String id, String displayName, Class type) {
            this.id = id;
            this.displayName = displayName;
            this.type = type;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getId() {
            return id;
        }

        public Class getType() {
            return type;
        }
        
        public void setType(Class type) {
        	this.type = type;
        }

        public int hashCode() {
            return id.hashCode();
        }

        public boolean equals(Object obj) {
            if (obj instanceof Field) {
                final Field field = (Field) obj;
                return Util.equals(id, field.id);
            }
            return false;
        }

        /**
         * Extracts this field's value from the displayed object. ObjectPanel calls it only with a
         * non-null object.
         */
        public abstract Object getValue(Object object);
    }

    public static class FieldManager {
        /**
         * This is the caller's own map, kept by reference, so addField and deleteField also change
         * it.
         */
        private Map<Field, FieldRenderer> fieldRendererMap;
        /**
         * Index from id to Field, rebuilt from the renderer map's keys and kept in step with it by
         * addField and deleteField.
         */
        private Map<String, Field> fieldIdMap;
        private HashMap<String, ICustomColumn> customColumns = new HashMap<String, ICustomColumn>();

        public FieldManager(Map<Field, FieldRenderer> fieldRendererMap) {
            this.fieldRendererMap = fieldRendererMap;
            fieldIdMap = new HashMap<String, Field>();
            for (final Field field : fieldRendererMap.keySet()) {
                fieldIdMap.put(field.getId(), field);
            }
        }

        public void addField(Field field, FieldRenderer renderer) {
            // Because Field.equals compares ids, a second field with an already registered id is
            // ignored, and the first field and renderer are kept.
            if (fieldRendererMap.containsKey(field))
                return;
            fieldRendererMap.put(field, renderer);
            fieldIdMap.put(field.getId(), field);
        }

        /**
         * Removes the field from both maps. An ObjectPanel's cached component for this id is not
         * touched.
         */
        public void deleteField(String fieldId) {
            final Field field = getField(fieldId);
            if (field != null)
                fieldRendererMap.remove(field);
            fieldIdMap.remove(fieldId);
        }

        public Field getField(String fieldId) {
            return fieldIdMap.get(fieldId);
        }

        public Map<Field, FieldRenderer> getFieldRendererMap() {
            return fieldRendererMap;
        }

        public ObjectPanelConfig createDefaultConfig() {
            return createDefaultConfig(fieldRendererMap.keySet());
        }

        public ObjectPanelConfig createDefaultConfig(Set<Field> fields) {
            return new ObjectPanelConfig(getFieldIds(fields), null);
        }

        public void addCustomColumn(final ICustomColumn icc) {
            // A column whose name is already registered is ignored. Use setCustomColumn to replace
            // one.
            if (customColumns.containsKey(icc.getColumnName()))
                return;
            customColumns.put(icc.getColumnName(), icc);

            final String fieldName = icc.getColumnName();
            // getValue looks the column up by name on every call, so a column replaced through
            // setCustomColumn takes effect without a new Field. It casts the displayed object to
            // IPTSData, so the panel's object must be one. Number columns yield a Double from
            // getDoubleValue, and other columns yield getValue's result.
            final Field customField = new Field(fieldName, fieldName, icc.isNumber() ? Number.class : String.class) {
                public Object getValue(Object object) {
                    final ICustomColumn cc = customColumns.get(fieldName);
                    // A removed column keeps the field's type to choose the empty value.
                    if (cc == null ? Number.class.equals(getType()) : cc.isNumber())
                        return cc == null ? 0.0 : new Double(cc.getDoubleValue((IPTSData) object, customColumns));
                    else
                        return cc == null ? "" : cc.getValue((IPTSData) object, customColumns);
                }
            };

            // The formatter is chosen by isNumber at registration time. setCustomColumn swaps it
            // if the column changes kind.
            addField(customField, new LabelFieldRenderer(icc.isNumber() ? new NumberFormatter() : new StringFormatter()));
        }

        /**
         * Unlike addCustomColumn, this overwrites an existing entry. When the field exists, its
         * type and formatter are switched in place. A fresh formatter loses any earlier pattern
         * and locale, but LabelFieldRenderer reapplies them from the field config on each render.
         */
        public void setCustomColumn(ICustomColumn icc) {
            customColumns.put(icc.getColumnName(), icc);
            final Field field = getField(icc.getColumnName());
            
            if(field != null){
            	field.setType(icc.isNumber() ? Number.class : String.class);

            	final FieldRenderer renderer = fieldRendererMap.get(field);
            	if(renderer != null && renderer instanceof LabelFieldRenderer)
            		((LabelFieldRenderer)renderer).setFormatter(icc.isNumber() ? new NumberFormatter() : new StringFormatter());
            }
        }

        public void removeCustomColumn(String colName) {
            if (!customColumns.containsKey(colName))
                return;

            // Both the column and its field are dropped, so ObjectPanel skips that id on its next
            // rebuild.
            customColumns.remove(colName);
            deleteField(colName);
        }

        public boolean containsColumn(String columnName) {
            // The match ignores case, unlike getField. With a field "Price",
            // containsColumn("price") is true while getField("price") returns null.
            for (final Field field : getFieldRendererMap().keySet()) {
                if (field.getId().equalsIgnoreCase(columnName))
                    return true;
            }
            return false;
        }

		public int getColumnNo(String colName) {
			return 0;
		}
		
		public int getColumnType(String name){
			// 2 for custom columns, 1 for object fields
			if(customColumns.containsKey(name))
				return 2;
			return 1;
		}

		public Map getCustomColumnMap() {
			// Returns the live map, so callers that change it change the columns that custom
			// Fields read.
			return customColumns;
		}

		public String[] getCustomColumnNames() {
			Set nameSet = customColumns.keySet();
			String[] nameArray = new String[nameSet.size()];
			// The pre-sized array is filled and returned. The order of the names follows HashMap
			// iteration and is not specified.
			return (String[])nameSet.toArray(nameArray);
		}
    }

    /**
     * Renders a single field.
     */
    public interface FieldRenderer {

        /**
         * Creates the component used to display the field value.
         */
        Component createComponent();

        /**
         * Renders the field value.
         *
         * @param field the field model
         * @param object the object whose property value is to be displayed
         * @param value the field value
         * @param component the component into which the value is to be displayed
         * @param fieldConfig the configuration for the field
         */
        void render(Field field, Object object, Object value, Component component, FieldConfig fieldConfig);

    }

    /**
     * Shows a field's value as the text of a JLabel. render casts the component it is given, so it
     * must come from this renderer's createComponent.
     */
    public static class LabelFieldRenderer implements FieldRenderer {
        private Formatter formatter;

        public LabelFieldRenderer(Formatter formatter) {
            this.formatter = formatter;
        }

        public Component createComponent() {
            return new JLabel();
        }

        public void render(Field field, Object object, Object value, Component component, FieldConfig fieldConfig) {
            final JLabel label = (JLabel) component;

            // The shared NumberFormatter is reset from this field's value config on every render.
            // With a null format or locale, setupNumberFormat falls back to its defaults.
            if (fieldConfig != null && formatter instanceof NumberFormatter) {
            	NumberFormatter nf = (NumberFormatter)formatter;
                if (fieldConfig.getValueConfig() != null)
                    nf.setPatternAndLocale(fieldConfig.getValueConfig().getFormat(),
                            fieldConfig.getValueConfig().getLocale());
            }

            // Example: with the default pattern and a US locale, a value of 1234.5 is shown as
            // "1,234.50".
            String text = formatter.format(value);
            label.setText(text);
        }

        public void setFormatter(Formatter formatter) {
            this.formatter = formatter;
        }
    }

    public static class NumberFormatter implements Formatter {

        private String pattern;
        private Locale locale;
        private NumberFormat numberFormat;

        public NumberFormatter() {
            // By default, values show grouping separators and exactly two decimal places, using
            // the default locale's symbols.
            this("###,##0.00", Locale.getDefault());
        }

        public NumberFormatter(String pattern, Locale locale) {
            this.pattern = pattern;
            this.locale = locale;
            setupNumberFormat();
        }

        public Locale getLocale() {
            return locale;
        }

        public void setLocale(Locale locale) {
            this.locale = locale;
            setupNumberFormat();
        }

        public String getPattern() {
            return pattern;
        }

        public void setPattern(String pattern) {
            this.pattern = pattern;
            setupNumberFormat();
        }
        
        public void setPatternAndLocale(String pattern, Locale locale) {
        	this.locale = locale;
        	this.pattern = pattern;
            setupNumberFormat();
        }

        public String format(Object obj) throws FormatException {
            // NumberFormat.format(Object) accepts only Number values and throws
            // IllegalArgumentException for anything else, including null.
            return numberFormat.format(obj);
        }

        public Object parse(String text) throws ParseException {
            throw new UnsupportedOperationException();
        }

        /**
         * The words "Integer", "Percent" and "Currency" select the locale's built-in formats: for
         * example, Percent shows 0.25 as "25%", and Integer rounds half-even, so 2.5 shows "2".
         * Any other string is applied as a DecimalFormat pattern on the locale's instance, keeping
         * its symbols: pattern "0.0" in a German locale shows 3.14 as "3,1".
         */
        private void setupNumberFormat() {
            String pattern = this.pattern;
            Locale locale = this.locale;

            if (pattern == null)
                pattern = "###,##0.00";
            if (locale == null)
                locale = Locale.getDefault();
            if (pattern.equals("Integer"))
                numberFormat = NumberFormat.getIntegerInstance(locale);
            else if (pattern.equals("Percent"))
                numberFormat = NumberFormat.getPercentInstance(locale);
            else if (pattern.equals("Currency"))
                numberFormat = NumberFormat.getCurrencyInstance(locale);
            else {
                numberFormat = NumberFormat.getInstance(locale);
                // The fallback DecimalFormat built from a pattern alone uses the default locale's
                // symbols, not the requested locale's.
                if (numberFormat instanceof DecimalFormat)
                    ((DecimalFormat) numberFormat).applyPattern(pattern);
                else
                    numberFormat = new DecimalFormat(pattern);
            }
        }
    }

    /**
     * Styling for a field's label. A null display name or font leaves the label's own, while null
     * colours are applied as they are and make the label use its parent's colours.
     */
    public static class HeaderConfig implements Serializable, Cloneable {
        private String displayName;
        private Color foreground;
        private Color background;
        private Font font;

        public HeaderConfig() {
            this(null, null, null, null);
        }

        public HeaderConfig(String displayName, Color foreground, Color background, Font font) {
            this.displayName = displayName;
            this.foreground = foreground;
            this.background = background;
            this.font = font;
        }

        public Color getBackground() {
            return background;
        }

        public void setBackground(Color background) {
            this.background = background;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public Font getFont() {
            return font;
        }

        public void setFont(Font font) {
            this.font = font;
        }

        public Color getForeground() {
            return foreground;
        }

        public void setForeground(Color foreground) {
            this.foreground = foreground;
        }

        public HeaderConfig clone() {
            try {
                // A shallow copy: the clone shares the same Color and Font instances.
                return (HeaderConfig) super.clone();
            }
            catch (CloneNotSupportedException e) {
                // The class implements Cloneable, so super.clone does not throw here. The catch
                // only satisfies the checked exception.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Styling for a field's value component. format is read by NumberFormatter as either one of
     * its keywords or a DecimalFormat pattern, and is used together with locale.
     */
    public static class ValueConfig implements Serializable, Cloneable {
        private Color foreground;
        private Color background;
        private Font font;
        private String format;
        private Locale locale;

        public ValueConfig() {
            this(null, null, null, null, null);
        }

        public ValueConfig(Color foreground, Color background, Font font, String format, Locale locale) {
            this.foreground = foreground;
            this.background = background;
            this.font = font;
            this.format = format;
            this.locale = locale;
        }

        public Color getBackground() {
            return background;
        }

        public void setBackground(Color background) {
            this.background = background;
        }

        public Font getFont() {
            return font;
        }

        public void setFont(Font font) {
            this.font = font;
        }

        public Color getForeground() {
            return foreground;
        }

        public void setForeground(Color foreground) {
            this.foreground = foreground;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public Locale getLocale() {
            return locale;
        }

        public void setLocale(Locale locale) {
            this.locale = locale;
        }

        public ValueConfig clone() {
            try {
                return (ValueConfig) super.clone();
            }
            catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static class FieldConfig implements Serializable, Cloneable {
        private HeaderConfig headerConfig;
        private ValueConfig valueConfig;

        public FieldConfig() {
            this(null, null);
        }

        public FieldConfig(HeaderConfig headerConfig, ValueConfig valueConfig) {
            this.headerConfig = headerConfig;
            this.valueConfig = valueConfig;
        }

        public HeaderConfig getHeaderConfig() {
            return headerConfig;
        }

        public void setHeaderConfig(HeaderConfig headerConfig) {
            this.headerConfig = headerConfig;
        }

        public ValueConfig getValueConfig() {
            return valueConfig;
        }

        public void setValueConfig(ValueConfig valueConfig) {
            this.valueConfig = valueConfig;
        }

        public FieldConfig clone() {
            try {
                // The nested configs are cloned as well, so editing the copy's header or value
                // styling leaves the original unchanged.
                final FieldConfig config = (FieldConfig) super.clone();
                if (headerConfig != null)
                    config.headerConfig = headerConfig.clone();
                if (valueConfig != null)
                    config.valueConfig = valueConfig.clone();
                return config;
            }
            catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Holds the ordered list of field ids to show and the per-id styling that ObjectPanel reads on
     * each rebuild.
     */
    public static class ObjectPanelConfig implements IConfig {
        private static final long serialVersionUID = 1L;

        private List<String> fieldIds;
        private Map<String, FieldConfig> fieldIdToConfigMap;

        public ObjectPanelConfig() {
        }

        public ObjectPanelConfig(List<String> fieldIds, Map<String, FieldConfig> fieldIdToNameMap) {
            this.fieldIds = fieldIds;
            this.fieldIdToConfigMap = fieldIdToNameMap;
        }

        public List<String> getFieldIds() {
            // Both getters create and store an empty collection when the field is null, so they
            // never return null, and changes made through the returned object persist in this
            // config.
            if (fieldIds == null)
                fieldIds = new LinkedList<String>();
            return fieldIds;
        }

        public void setFieldIds(List<String> fieldIds) {
            this.fieldIds = fieldIds;
        }

        public Map<String, FieldConfig> getFieldIdToConfigMap() {
            if (fieldIdToConfigMap == null)
                fieldIdToConfigMap = new HashMap<String, FieldConfig>();
            return fieldIdToConfigMap;
        }

        public void setFieldIdToConfigMap(Map<String, FieldConfig> fieldIdToConfigMap) {
            this.fieldIdToConfigMap = fieldIdToConfigMap;
        }

        public ObjectPanelConfig clone() {
            try {
                final ObjectPanelConfig newConfig = (ObjectPanelConfig) super.clone();
                // The id list and the map are copied and each FieldConfig is deep-cloned. Entries
                // whose value is null are left out of the copy.
                if (fieldIds != null)
                    newConfig.fieldIds = new LinkedList<String>(fieldIds);
                if (fieldIdToConfigMap != null) {
                    newConfig.fieldIdToConfigMap = new HashMap<String, FieldConfig>();
                    for (Map.Entry<String, FieldConfig> entry : fieldIdToConfigMap.entrySet()) {
                        if (entry.getValue() == null)
                            continue;
                        newConfig.fieldIdToConfigMap.put(entry.getKey(), entry.getValue().clone());
                    }
                }
                return newConfig;
            }
            catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }

        public String toString() {
            // The map is printed under the label "FieldNames" although it holds FieldConfig
            // values.
            return "FieldIds: " + fieldIds + ", FieldNames: " + fieldIdToConfigMap;
        }

    }

    public ObjectPanelConfig getDefaultConfig() {
        // Builds a fresh default config from the manager without applying it. setConfig is what
        // applies a config.
        return fieldManager.createDefaultConfig();
    }

    public void saveConfig() {
    }

    public ObjectPanelConfig getConfig() {
        // Returns the live config, not a copy, so changes to it show after the next setConfig or
        // setObject.
        return config;
    }

}
