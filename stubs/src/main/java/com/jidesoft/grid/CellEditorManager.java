/*
 * Stand-in for JIDE's com.jidesoft.grid.CellEditorManager (commercial, not served): a registry of
 * cell editor factories by value type and editor context. getEditor returns a new editor from the
 * factory registered for the type (or its nearest registered superclass) in that context.
 */
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.CellEditor;

public final class CellEditorManager {

    private static final Map<EditorContext, Map<Class<?>, CellEditorFactory>> REGISTRY = new HashMap<EditorContext, Map<Class<?>, CellEditorFactory>>();

    private CellEditorManager() {
    }

    public static synchronized void registerEditor(Class<?> type, CellEditorFactory factory, EditorContext context) {
        EditorContext key = context == null ? EditorContext.DEFAULT_CONTEXT : context;
        Map<Class<?>, CellEditorFactory> factories = REGISTRY.get(key);
        if (factories == null) {
            factories = new HashMap<Class<?>, CellEditorFactory>();
            REGISTRY.put(key, factories);
        }
        factories.put(type, factory);
    }

    /** Registers one editor instance, handed out for every cell of the type in the context. */
    public static void registerEditor(Class<?> type, final CellEditor editor, EditorContext context) {
        registerEditor(type, new CellEditorFactory() {
            public CellEditor create() {
                return editor;
            }
        }, context);
    }

    public static void registerEditor(Class<?> type, CellEditorFactory factory) {
        registerEditor(type, factory, EditorContext.DEFAULT_CONTEXT);
    }

    public static synchronized void unregisterEditor(Class<?> type, EditorContext context) {
        Map<Class<?>, CellEditorFactory> factories = REGISTRY.get(context == null ? EditorContext.DEFAULT_CONTEXT : context);
        if (factories != null) {
            factories.remove(type);
        }
    }

    /** A new editor for the type in the context, or null when none is registered. */
    public static synchronized CellEditor getEditor(Class<?> type, EditorContext context) {
        Map<Class<?>, CellEditorFactory> factories = REGISTRY.get(context == null ? EditorContext.DEFAULT_CONTEXT : context);
        for (Class<?> c = type; factories != null && c != null; c = c.getSuperclass()) {
            CellEditorFactory factory = factories.get(c);
            if (factory != null) {
                return factory.create();
            }
        }
        return null;
    }

    /** Registers the standard editors, each only where no editor is registered yet. */
    public static synchronized void initDefaultEditor() {
        registerDefault(String.class, null, new CellEditorFactory() {
            public javax.swing.CellEditor create() {
                return new TextFieldCellEditor();
            }
        });
        registerDefault(Boolean.class, BooleanCheckBoxCellEditor.CONTEXT, new CellEditorFactory() {
            public javax.swing.CellEditor create() {
                return new BooleanCheckBoxCellEditor();
            }
        });
        registerDefault(String.class, FileNameCellEditor.CONTEXT, new CellEditorFactory() {
            public javax.swing.CellEditor create() {
                return new FileNameCellEditor();
            }
        });
        registerDefault(String.class, FolderNameCellEditor.CONTEXT, new CellEditorFactory() {
            public javax.swing.CellEditor create() {
                return new FolderNameCellEditor();
            }
        });
        registerDefault(char[].class, PasswordCellEditor.CONTEXT, new CellEditorFactory() {
            public javax.swing.CellEditor create() {
                return new PasswordCellEditor();
            }
        });
        registerDefault(Integer.class, SpinnerCellEditor.CONTEXT, new CellEditorFactory() {
            public javax.swing.CellEditor create() {
                return new SpinnerCellEditor();
            }
        });
    }

    private static void registerDefault(Class<?> type, EditorContext context, CellEditorFactory factory) {
        Map<Class<?>, CellEditorFactory> factories = REGISTRY.get(context == null ? EditorContext.DEFAULT_CONTEXT : context);
        if (factories == null || !factories.containsKey(type)) {
            registerEditor(type, factory, context);
        }
    }
}
