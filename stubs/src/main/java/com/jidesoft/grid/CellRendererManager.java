/*
 * Stand-in for JIDE's com.jidesoft.grid.CellRendererManager (commercial, not served): a registry of
 * table cell renderers by value type and editor context. getRenderer returns the renderer
 * registered for the type (or its nearest registered superclass) in that context.
 */
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

public final class CellRendererManager {

    private static final Map<EditorContext, Map<Class<?>, TableCellRenderer>> REGISTRY = new HashMap<EditorContext, Map<Class<?>, TableCellRenderer>>();

    private CellRendererManager() {
    }

    public static synchronized void registerRenderer(Class<?> type, TableCellRenderer renderer, EditorContext context) {
        EditorContext key = context == null ? EditorContext.DEFAULT_CONTEXT : context;
        Map<Class<?>, TableCellRenderer> renderers = REGISTRY.get(key);
        if (renderers == null) {
            renderers = new HashMap<Class<?>, TableCellRenderer>();
            REGISTRY.put(key, renderers);
        }
        renderers.put(type, renderer);
    }

    public static void registerRenderer(Class<?> type, TableCellRenderer renderer) {
        registerRenderer(type, renderer, EditorContext.DEFAULT_CONTEXT);
    }

    public static synchronized void unregisterRenderer(Class<?> type, EditorContext context) {
        Map<Class<?>, TableCellRenderer> renderers = REGISTRY.get(context == null ? EditorContext.DEFAULT_CONTEXT : context);
        if (renderers != null) {
            renderers.remove(type);
        }
    }

    /** The renderer for the type in the context, or null when none is registered. */
    public static synchronized TableCellRenderer getRenderer(Class<?> type, EditorContext context) {
        Map<Class<?>, TableCellRenderer> renderers = REGISTRY.get(context == null ? EditorContext.DEFAULT_CONTEXT : context);
        for (Class<?> c = type; renderers != null && c != null; c = c.getSuperclass()) {
            TableCellRenderer renderer = renderers.get(c);
            if (renderer != null) {
                return renderer;
            }
        }
        return null;
    }

    /** Registers the standard renderers (password as stars, Boolean as a check box) where none is registered. */
    public static synchronized void initDefaultRenderer() {
        if (getRenderer(char[].class, PasswordCellEditor.CONTEXT) == null) {
            registerRenderer(char[].class, new PasswordCellRenderer(), PasswordCellEditor.CONTEXT);
        }
        if (getRenderer(Boolean.class, BooleanCheckBoxCellEditor.CONTEXT) == null) {
            registerRenderer(Boolean.class, new BooleanRenderer(), BooleanCheckBoxCellEditor.CONTEXT);
        }
    }

    /** A Boolean shown as a check box. */
    private static final class BooleanRenderer extends javax.swing.JCheckBox implements TableCellRenderer {

        private static final long serialVersionUID = 1L;

        @Override
        public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            setSelected(Boolean.TRUE.equals(value) || "true".equalsIgnoreCase(String.valueOf(value)));
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            setOpaque(true);
            return this;
        }
    }
}
