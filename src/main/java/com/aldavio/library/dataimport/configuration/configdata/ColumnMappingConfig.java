package com.aldavio.library.dataimport.configuration.configdata;

import com.indigo.utils.StringUtils;
import com.aldavio.library.dataimport.common.util.GeneralUtilities;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.configdata.valuemapping.DirectMappingFunction;
import com.aldavio.library.dataimport.configuration.configdata.valuemapping.MappingFunction;
import com.aldavio.library.dataimport.configuration.configdata.valuemapping.MappingType;

import java.io.Serializable;
import java.text.MessageFormat;

/**
 * One rule mapping a source column onto a target field. A new instance has empty names, a direct
 * mapping function, an empty default value, overwrite off, and is not marked valid.
 */
public class ColumnMappingConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The Source Column name
     */
    private String sourceColumnName = "";
    
    /**
     * The Target field
     */
    private String targetField = "";
    
    /**
     * The Mapping Function
     */
    private MappingFunction mappingFunction = new DirectMappingFunction();
    
    /**
     * The Default Value
     */
    private String defaultValue = "";
    
    /**
     * Whether the target field is overwritten
     */
    private boolean overwrite = false;
    
    /**
     * validate() never sets this flag; only the setter and copy() change it. The flag takes part
     * in equals and hashCode.
     */
    private boolean validColumnMapping = false;

    /**
     * getSourceColumnName
     */
    public String getSourceColumnName() {
        return sourceColumnName;
    }
    
    /**
     * set the sourceColumnName
     * @param sourceColumnName SourceColumnName
     */
    public void setSourceColumnName(String sourceColumnName) {
        this.sourceColumnName = sourceColumnName;
    }
    
    /**
     * get the targetField
     * @return TargetField
     */
    public String getTargetField() {
        return targetField;
    }
    
    /**
     * set the targetField
     * @param targetField Target field
     */
    public void setTargetField(String targetField) {
        this.targetField = targetField;
    }
    
    /**
     * get the mappingFunction
     * @return mappingFunction
     */
    public MappingFunction getMappingFunction() {
        return mappingFunction;
    }
    
    /**
     * set the MappingFunction
     * @param mappingFunction Mapping Function
     */
    public void setMappingFunction(MappingFunction mappingFunction) {
        this.mappingFunction = mappingFunction;
    }

    /**
     * get the defaultValue
     * @return defaultValue
     */
    public String getDefaultValue() {
        return defaultValue;
    }
    
    /**
     * set the Default Value
     * @param defaultValue Default Value
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * @return the overwrite
     */
    public boolean isOverwrite() {
        return overwrite;
    }

    /**
     * @param overwrite the overwrite to set
     */
    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    /**
     * Return flag indicating whether this is a valid column mapping
     * @return Boolean - valid flag
     */
    public boolean isValidColumnMapping() {
        return validColumnMapping;
    }

    /**
     * Set the flag indicating whether this is a valid column mapping
     * @param validColumnMapping Set the valid column mapping flag
     */
    public void setValidColumnMapping(boolean validColumnMapping) {
        this.validColumnMapping = validColumnMapping;
    }

    /**
     * Copy
     * @return ColumnMappingConfig
     */
    public ColumnMappingConfig copy() {
        // The mapping function is copied through its own copy method, so this needs a non-null
        // function. validate and toString, by contrast, accept a null one.
        ColumnMappingConfig copy = new ColumnMappingConfig();
        copy.setSourceColumnName(this.sourceColumnName);   
        copy.setTargetField(this.targetField);
        copy.setMappingFunction(this.mappingFunction.copy());
        copy.setDefaultValue(this.defaultValue);
        copy.setOverwrite(this.overwrite);
        // A copy is always marked valid, whatever this instance's flag is. Because equals compares
        // the flag, a copy of an instance that is not marked valid does not equal it.
        copy.setValidColumnMapping(true);
        
        return copy;
    }
    
    /**
     * Validate this mapping
     */
    public String validate() {
        // The checks run in order and only the first failure is reported. A null result means the
        // mapping passed.
        if (StringUtils.isNullOrEmpty(this.sourceColumnName)) {
            return "Source Column is not set";
        }

        if (StringUtils.isNullOrEmpty(this.targetField)) {
            return "Target Field is not set";
        }

        if (this.mappingFunction == null) {
            return "Mapping Function is not set";
        }
        // Ensure the Default Value property is set if the Source Column is a special column
        if (GeneralUtilities.isSpecialSourceColumn(this.sourceColumnName)) {
            // No default value...Error
            if (StringUtils.isNullOrEmpty(this.defaultValue)) {
                return MessageFormat.format("A Default Value must be specified for source column {0}.", this.sourceColumnName);
            } else if (">FILENAME".equals(this.sourceColumnName) && !StringMethods.isValidRegularExpression(this.defaultValue)) { 
                // The filename RegEx is invalid...Error
                return "The Default Value is not a valid regular expression";
            }
        }

        return null;
    }
   
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        
        stringBuilder.append("Source Column: ");
        stringBuilder.append(this.sourceColumnName);
        stringBuilder.append("; ");
        
        stringBuilder.append("Target Field: ");
        stringBuilder.append(this.targetField);
        stringBuilder.append("; ");
        
        // A null function is printed as "null" here instead of failing.
        MappingType mappingType = this.mappingFunction != null ? this.mappingFunction.getMappingType() : null;
        stringBuilder.append("Mapping Function: ");
        stringBuilder.append(mappingType);
        stringBuilder.append("; ");

        stringBuilder.append("Default Value: [");
        stringBuilder.append(this.defaultValue);
        stringBuilder.append("]; ");
        
        stringBuilder.append("Overwrite?: [");
        stringBuilder.append(this.overwrite);
        stringBuilder.append("]");
        
        return stringBuilder.toString();
    }
    
    /**
     * hashCode
     * @return hash value for this instance
     */
    @Override
    public int hashCode() {
        // The mapping function is left out of both hashCode and equals, so two mappings that
        // differ only in function compare equal. 1231 and 1237 are the values Boolean.hashCode
        // gives for true and false.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((defaultValue == null) ? 0 : defaultValue.hashCode());
        result = prime * result + (overwrite ? 1231 : 1237);
        result = prime
                * result
                + ((sourceColumnName == null) ? 0 : sourceColumnName.hashCode());
        result = prime * result
                + ((targetField == null) ? 0 : targetField.hashCode());
        result = prime * result + (validColumnMapping ? 1231 : 1237);
        return result;
    }

    /**
     * equals
     * @param obj Object to compare
     * @return boolean - equal or not
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ColumnMappingConfig other = (ColumnMappingConfig) obj;
        if (defaultValue == null) {
            if (other.defaultValue != null)
                return false;
        } else if (!defaultValue.equals(other.defaultValue))
            return false;
        if (overwrite != other.overwrite)
            return false;
        if (sourceColumnName == null) {
            if (other.sourceColumnName != null)
                return false;
        } else if (!sourceColumnName.equals(other.sourceColumnName))
            return false;
        if (targetField == null) {
            if (other.targetField != null)
                return false;
        } else if (!targetField.equals(other.targetField))
            return false;
        if (validColumnMapping != other.validColumnMapping)
            return false;
        return true;
    }
}
