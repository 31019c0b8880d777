/*
 * Lists the supported kinds of import source, each with a type name, whether it can be used from
 * the application server, and an optional MessageFormat template for describing a concrete source.
 */
package com.aldavio.library.dataimport.configuration.beans.datacollectors;

import com.indigo.utils.StringUtils;

import java.text.MessageFormat;

public enum DataSourceType {
    
    /**
     * File sources are usable from the app server and are described as "FileName: " plus the
     * supplied info.
     */
    FILE( "File", true, "FileName: {0}"),
    
    ;
    
    private final String type;
    private final boolean supportedFromAppServer;
    private final String descriptionTemplate;
    
    /**
     * Short form that marks the source as supported from the app server and leaves the template
     * null, so descriptions fall back to the type name.
     */
    private DataSourceType(String type) {
        this(type, true, null);
    }
    
    private DataSourceType(String type, boolean supportedFromAppServer, String descriptionTemplate) {
        this.type= type;
        this.supportedFromAppServer= supportedFromAppServer;
        this.descriptionTemplate= descriptionTemplate;
    }

    public String getType() {
        return type;
    }

    public boolean isSupportedFromAppServer() {
        return supportedFromAppServer;
    }
    
    public String getDataSourceDescription(String additionalInfo){
        // A null or empty template yields the bare type name. Otherwise the result is the template
        // filled in with additionalInfo, e.g. "FileName: a.csv".
        if(StringUtils.isNullOrEmpty(descriptionTemplate)) {
            return type;
        } else {
            return MessageFormat.format(descriptionTemplate, additionalInfo);
        }
    }
    
    /**
     * Returns the type name, which is also the key fromName matches against.
     */
    @Override
    public String toString() {
        return type;
    }
    
    /**
     * Case-sensitive match on the type string, e.g. "File" gives FILE while "file" or null gives
     * null.
     */
    public static DataSourceType fromName(String dataSourceTypeName) {
        DataSourceType[] values= DataSourceType.values();
        for(DataSourceType type:values) {
            if(type.getType().equals(dataSourceTypeName)) {
                return type;
            }
        }
        return null;
    }
    
}
