package com.aldavio.library.dataimport.configuration.configdata.valuemapping;

/**
 * DirectMappingFunction defines how a method may be used to translate source
 * data to a form meaningful to the system where no data translation is
 * required.
 * 
 * 
 */
public class DirectMappingFunction extends AbstractMappingFunction {

    /**
     * The version of this serializable class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Public no-arg constructor to support serialization and setting the
     * system-wide mapping type.
     */
    public DirectMappingFunction() {
        super(MappingType.DIRECT);
    }

    /**
     * Returns the input as is, null included; no properties are consulted.
     */
    @Override
    public String translateValue(String sourceColumn, String targetField, String oldValue) throws Throwable {
        // Nothing to do: the value is returned unchanged
        return oldValue;
    }
    
    @Override
    public MappingFunction copy() {
        // The copy starts with an empty property map; direct mapping never reads properties.
        return new DirectMappingFunction();
    }
}
