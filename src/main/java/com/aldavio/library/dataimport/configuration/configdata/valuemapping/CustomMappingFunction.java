package com.aldavio.library.dataimport.configuration.configdata.valuemapping;

import com.indigo.utils.Log;
import com.aldavio.library.util.StringUtils;

import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.LinkedHashMap;

/**
 * CustomMappingFunction defines how a custom method may be used to translate
 * source data to a form meaningful to the system.
 * 
 * 
 */
public class CustomMappingFunction extends AbstractMappingFunction {

    /**
     * The version of this serializable class.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * The key for the name of the custom class when creating a custom mapping
     * function.
     */
    public static final transient String CUSTOM_CLASS_KEY = "CustomClassKey";
    
    /**
     * A custom class for performing the translation. It is instantiated the
     * first time a value is translated.
     */
    private transient MappingFunction customMappingFunctionClass;
    
    /**
     * Public no-arg constructor to support serialization and setting the
     * system-wide mapping type.
     */
    public CustomMappingFunction() {
        super(MappingType.CUSTOM);
    }
    
    @Override
    public String translateValue(String sourceColumn, String targetField, String oldValue) throws Throwable {
        // The instance is cached in a transient field, so it is not serialized. After
        // deserialization the field is null and the class is loaded again on first use.
        if (customMappingFunctionClass == null) {
            // Initialize it the first time it is needed. We use this "lazy"
            // technique so when serializing this object we don't
            // have to instantiate a custom class as well.
            customMappingFunctionClass = initCustomMappingFunction();
            if (customMappingFunctionClass == null) {
                throw new IllegalArgumentException("Custom mapping function class missing for translating values.");
            }
        }
        
        return customMappingFunctionClass.translateValue(sourceColumn, targetField, oldValue);
    }
    
    @Override
    public MappingFunction copy() {
        // Only the properties are copied; the copy builds its own custom instance on its first
        // translation.
        AbstractMappingFunction copy = new CustomMappingFunction();
        copy.setProperties(new LinkedHashMap<String, String>(properties));
        return copy;
    }
    
    /**
     * Instantiate the custom mapping function class, which may be defined in
     * the properties using the CUSTOM_CLASS_KEY. This method could throw a large
     * variety of exceptions for a broad set of reasons, and will throw the
     * resulting exception.
     * 
     * @return A reference to the MappingFunction implementation for performing
     *         the value translation.
     * @throws Throwable
     *             An unanticipated exception was encountered.
     */
    private MappingFunction initCustomMappingFunction() throws Throwable {
        final String method = "initCustomMappingFunction";
        String className = properties.get(CUSTOM_CLASS_KEY);
        if (StringUtils.nullOrEmpty(className)) {
            Log.warning(CLASS_NAME, method, "Custom mapping function class missing for translating values.");
            // This method is responsible for returning the actual value or null
            return null;
        }
        MappingFunction mappingFunction = null;
        
        String validationError = null;
        try {
            // The class must be on the classpath. Class.forName failures and any constructor
            // exception are wrapped in IllegalArgumentException by the catch below.
            Class<?> sourceClass = Class.forName(className);
            if (MappingFunction.class.isAssignableFrom(sourceClass)) {
                // The loaded class does implement the MappingFunction
                // interface and we can safely cast it
                Class<? extends MappingFunction> clazz = sourceClass.asSubclass(MappingFunction.class);
                // Modifier.isAbstract is also true for interfaces, so naming an interface leads to
                // this message as well.
                if (Modifier.isAbstract(clazz.getModifiers())) {
                    // We can't instantiate an abstract class
                    validationError = MessageFormat.format("Custom class {0} is an abstract class. Unable to instantiate an instance.", className);
                } else {
                    // Create our instance which is ready to execute
                    mappingFunction = clazz.newInstance();
                }
            } else {
                validationError = MessageFormat.format("The custom class {0} does not implement the correct MappingFunction interface.", className);
            }
        } catch (Throwable t) {
            String internalError = MessageFormat.format("Problem encountered while validating custom class {0}: {1}", className, t.getMessage());
            throw new IllegalArgumentException(internalError, t);
        }
        
        // Validation errors are thrown here, outside the try, so the catch above does not wrap
        // them a second time.
        if (StringUtils.notNullOrEmpty(validationError)) {
            throw new IllegalArgumentException(validationError);
        }
        
        return mappingFunction;
    }
    
    @Override
    protected String convertPropertiesToString() {
        final String method = "convertPropertiesToString";
        String className = properties.get(CUSTOM_CLASS_KEY);
        // A missing class name is still rendered, as "Class name = -UNKNOWN-", so toString does
        // not fail on it; a warning is logged each time.
        if (StringUtils.nullOrEmpty(className)) {
            Log.warning(CLASS_NAME, method, "Custom mapping function class missing for translating values.");
            className = "-UNKNOWN-";
        }
        StringBuilder builder = new StringBuilder("Class name = ");
        builder.append(className);
        return builder.toString();
    }
}
