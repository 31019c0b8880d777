/*
 * Holds one jar's path, modification time, byte length and selected manifest attributes, as built
 * by PluginJarVersionUtil and read back by its report and lookups. Attributes are looked up by
 * exact key through getPluginKey and getPluginDescription, or by key suffix through getAttribute.
 * The fields are mutable and the constructor stores the given map itself rather than a copy.
 */
package com.aldavio.library.util;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PluginVersionInfoBean implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    /** Deprecated Plugin Key Attribute Name */
    @Deprecated
    public static String PLUGIN_KEY_ATTR_NAME = JarConstants.PLUGIN_NAME;
    
    /** Deprecated Plugin Description Attribute Name */
    @Deprecated
    public static String PLUGIN_DESC_ATTR_NAME = JarConstants.PLUGIN_DESC;
    
    protected String              pluginJarName;
    protected long                lastModified;
    protected long                length;
    
    /** The manifest attributes of the plugin jar */
    protected Map< String, String > attributesMap;
    
    public PluginVersionInfoBean() {
    }
    
    public PluginVersionInfoBean( String pluginName, long lastModified, long length, Map< String, String > attributesMap ) {
        this.pluginJarName = pluginName;
        this.lastModified = lastModified;
        this.length = length;
        this.attributesMap = attributesMap;
    }
    
    /**
     * The copy gets its own HashMap, so changing its attributes leaves the original alone, but
     * HashMap does not keep the original's key order.
     */
    public PluginVersionInfoBean copy() {
        Map< String, String > attributesCopy = new HashMap< String, String >();
        attributesCopy.putAll( this.attributesMap );
        PluginVersionInfoBean newInstance = new PluginVersionInfoBean( this.pluginJarName, this.lastModified, this.length, attributesCopy );
        return newInstance;
    }
    
    @Deprecated
    public String getPluginName() {
        return pluginJarName;
    }
    
    @Deprecated
    public void setPluginName( String pluginName ) {
        this.pluginJarName = pluginName;
    }
    
    public String getPluginJarName() {
        return pluginJarName;
    }
    
    /**
     * The separator is escaped because split takes a regex, which matters for the Windows
     * backslash; "/opt/lib/a.jar" splits into four parts and gives "a.jar", while a name with no
     * separator comes back unchanged.
     */
    public String getPluginJarShortName() {
        String longName = getPluginJarName();
        String[] components = longName.split( "\\" + File.separator );
        if( components.length < 2 ) {
            return longName;
        }
        return components[components.length-1];
    }
    
    public void setPluginJarName( String pluginJarName ) {
        this.pluginJarName = pluginJarName;
    }
    
    /**
     * An exact lookup, so a main-manifest key stored with the "Main: " prefix does not match here,
     * unlike with getAttribute.
     */
    public String getPluginKey() {
        if( attributesMap == null ) {
            return null;
        }
        else {
            return this.attributesMap.get( JarConstants.PLUGIN_NAME );
        }
    }
    
    public String getPluginDescription() {
        if( attributesMap == null ) {
            return null;
        }
        else {
            return this.attributesMap.get( JarConstants.PLUGIN_DESC );
       }
    }
    
    public long getLastModified() {
        return lastModified;
    }
    
    public void setLastModified( long lastModified ) {
        this.lastModified = lastModified;
    }
    
    public long getLength() {
        return length;
    }
    
    public void setLength( long length ) {
        this.length = length;
    }
    
    public Map< String, String > getAttributesMap() {
        return attributesMap;
    }
    
    
    /**
     * get an attribute based on the key, where key might not be the exact key, but endsWith( key )
     * @param key
     * @return value of the first key found, either an exact match, or where key is endsWith( key ) 
     */
    public String getAttribute( String key ) {
        if( this.attributesMap == null ) {
            return null;
        } else {
            // The first match in the map's iteration order wins; for maps built by
            // PluginJarVersionUtil the prefixed main keys come first, so "Jar-Type" finds a main
            // key ending in Jar-Type before the section's own Jar-Type key.
            for( Map.Entry< String, String > entry : this.attributesMap.entrySet() ) {
                if( entry.getKey().endsWith( key ) ) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }
    
    public void setAttributesMap( Map< String, String > attributesMap ) {
        this.attributesMap = attributesMap;
    }
    
}
