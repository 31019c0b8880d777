/*
 * Keeps a registry from data-source type names to collector classes and hands out fresh collector
 * instances by type. A static initializer walks a fixed table of type/class-name pairs, loads and
 * checks each class through createDataCollectorImpl, and records it in an insertion-ordered map.
 * getSupportedDataTypes reports the registered keys, and getDataCollector builds a new instance of
 * the class registered for a type. Every failure is logged as a warning instead of thrown, so
 * callers see a missing type in the list or a null collector.
 */
package com.aldavio.library.dataimport.configuration.beans.datacollectors;

import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;

import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class manages the loading and provision of the IDataInfoCollector classes.
 */
public abstract class DataCollectorFactory {

    private final static String CLASS_NAME= "DataCollectorFactory";
    
    /**
     * Each row is {type key, fully qualified class name}; the only row maps "File" to
     * FileDataCollector.
     */
    private final static String[][] SUPPORTED_DATA_COLLECTORS= {
        {DataSourceType.FILE.getType(), FileDataCollector.class.getName()}
    };
    
    /**
     * Insertion order is preserved, so getSupportedDataTypes lists types in the same order as
     * SUPPORTED_DATA_COLLECTORS.
     */
    private static final Map<String, Class<? extends IDataInfoCollector>> dataCollectorsMap= new LinkedHashMap<String, Class<? extends IDataInfoCollector>>();
    
    static {
        Class<? extends IDataInfoCollector> clazz= null;
        String classname= null;
        String type= null;
        synchronized (dataCollectorsMap) {
            for(String[] collectorPair:SUPPORTED_DATA_COLLECTORS) {
                type= collectorPair[0];
                classname= collectorPair[1];
                // A failure to load or check one class is logged and that entry skipped, leaving
                // the other rows to register.
                try {
                    clazz= createDataCollectorImpl(classname);
                    if(clazz != null) {
                        dataCollectorsMap.put(type, clazz);
                    } 
                } catch(Throwable e) {
                    Log.warning(CLASS_NAME, "<static-initializer>", "Unable to install class {0} as a data collector: {1}", e, new Object[]{classname, e.getMessage()});               
                }
            }
        }
        
    }

    /**
     * Returns a new list holding a snapshot of the keys, so callers can modify it without touching
     * the registry.
     */
    public static List<String> getSupportedDataTypes() {
        List<String> results= new ArrayList<String>();
        synchronized (dataCollectorsMap) {
            for(String type:dataCollectorsMap.keySet()) {
                results.add(type);
            }
        }        
        return results;
    }
    
    /**
     * Every call builds a new instance through the no-argument constructor; returns null if the
     * type is unregistered or construction throws.
     */
    public static IDataInfoCollector getDataCollector(String type) {
        Class<? extends IDataInfoCollector> clazz= dataCollectorsMap.get(type);
        if(clazz == null) {
            Log.warning(CLASS_NAME, "getDataCollector", "Unable to find a data collector for the type: {0}", new Object[]{type});
            return null;
        }
        
        try {
            return clazz.newInstance();
        } catch(Throwable e) {
            Log.warning(CLASS_NAME, "getDataCollector", "Unable to create instance of {0}: {1}", new Object[]{clazz.getName(), e.getMessage()});
            return null;
        }        
    }
    
    /**
     * Rejects a null or empty name, a class that does not implement IDataInfoCollector, or an
     * abstract class, throwing a Throwable whose message ends up in the initializer's warning.
     */
    private static Class<? extends IDataInfoCollector> createDataCollectorImpl(String collectorClassname) throws Throwable {
        
        if(StringUtils.isNullOrEmpty(collectorClassname)) {
            throw new Throwable( "Classname not specified.");
        }
        
        Class<? extends IDataInfoCollector> result= null;
        
        Class<?> dataCollectorClass= Class.forName(collectorClassname);
        
        if(IDataInfoCollector.class.isAssignableFrom(dataCollectorClass)) {
            result= dataCollectorClass.asSubclass(IDataInfoCollector.class);
            
            // verify that we got an IDataInfoCollector implementation that can be instantiated
            if(Modifier.isAbstract(result.getModifiers())) {
                throw new Throwable(MessageFormat.format("Class {0} is abstract; cannot be used as a data collector.", collectorClassname));
            }            
        } else {
            throw new Throwable(MessageFormat.format("Class {0} does not implement the IDataInfoCollector interface.", collectorClassname));
        }
       
        return result;
    }

}
