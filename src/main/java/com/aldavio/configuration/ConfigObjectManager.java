/*
 * Builds a Java object from the stored single instance of a registered description. It looks up
 * the description and loads the saved instance, falling back to the description's default config
 * when none is saved. It then creates the type with its no-arg constructor and fills it through
 * public one-argument setters matched by name and by value type. Properties with no variable name,
 * or with no stored child, are skipped, so the object keeps its constructor values for them.
 */
package com.aldavio.configuration;

import java.lang.reflect.Method;

/**
 * Turns the single instance saved under a description into an object of the description's type:
 * a new object, then for each property that names a variable, set&lt;Variable&gt;(value); a
 * table property hands over its table (the Config whose children are the rows).
 */
public class ConfigObjectManager {

    private static final ConfigObjectManager INSTANCE = new ConfigObjectManager();

    public static ConfigObjectManager getInstance() {
        return INSTANCE;
    }

    public Object getConfigObject(String path) throws Exception {
        IConfigManager manager = ConfigManagerFactory.getInstance().getConfigManager();
        ConfigDescription description = manager.getConfigDescription(path);
        if (description == null) {
            throw new IllegalArgumentException("No configuration description registered for " + path);
        }
        Config config = manager.loadSingleInstanceConfig(path);
        if (config == null) {
            config = description.getDefaultConfig();
        }
        Object object = description.getType().newInstance();
        for (ConfigDescription property : description.getChildren()) {
            String variable = property.getVariableName();
            Config child = config.getChild(property.getKey());
            if (variable == null || variable.isEmpty() || child == null) {
                continue;
            }
            // Only the first letter is upper-cased and the rest is kept as written: variable
            // "timeout" gives "setTimeout".
            String setter = "set" + Character.toUpperCase(variable.charAt(0)) + variable.substring(1);
            Object value = child.getValue();
            // getMethods lists public methods, inherited ones included. The first same-named
            // one-argument method whose parameter accepts the value is called. A property with no
            // matching setter is left unset without any error.
            for (Method method : object.getClass().getMethods()) {
                if (method.getName().equals(setter) && method.getParameterTypes().length == 1
                        && (value == null || wrap(method.getParameterTypes()[0]).isInstance(value))) {
                    method.invoke(object, value);
                    break;
                }
            }
        }
        return object;
    }

    /**
     * Maps a primitive parameter type to its wrapper so that isInstance can test a boxed value: an
     * Integer value matches setX(int) because int maps to Integer. Any primitive not listed before
     * the last line falls through to Character.class.
     */
    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == double.class) return Double.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
