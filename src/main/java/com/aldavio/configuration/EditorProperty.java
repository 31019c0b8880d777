package com.aldavio.configuration;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Names the custom editor class (an AbstractConfigEditor) of a property and the properties handed
 * to it. The Configuration window creates the editor with its no-arg constructor and sets each
 * property through a setter of the same name, when there is one.
 */
public class EditorProperty implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String editorClassName;
    private final Map<String, Object> properties;
    private final Object[] arguments;

    public EditorProperty(String editorClassName, Map<String, Object> properties) {
        this(editorClassName, properties, null);
    }

    public EditorProperty(String editorClassName, Map<String, Object> properties, Object[] arguments) {
        this.editorClassName = editorClassName;
        this.properties = properties == null ? new HashMap<String, Object>() : properties;
        this.arguments = arguments;
    }

    public String getEditorClassName() {
        return editorClassName;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Object[] getArguments() {
        return arguments;
    }
}
