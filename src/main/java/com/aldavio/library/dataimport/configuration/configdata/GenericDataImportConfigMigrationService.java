package com.aldavio.library.dataimport.configuration.configdata;

import com.indigo.base.Quant;
import com.indigo.utils.Log;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.library.dataimport.configdescriptor.AbstractDataImportConfigDescriptor;
import com.aldavio.library.dataimport.configdescriptor.ImportDataDescriptorProperties;
import com.aldavio.library.util.AbstractService;
import com.aldavio.library.util.StringUtils;
import com.aldavio.utils.ClassInfo;
import com.aldavio.utils.IsAssignableFromUtils;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 
 * GenericDataImportConfigMigrationService is a service bean which migrates
 * existing DataImportConfig's to the latest DataImportConfig structures as the
 * application is started.
 *
 */
public class GenericDataImportConfigMigrationService extends AbstractService {

    /** A reference to the name of this class */
    private static final String CLASS_NAME = GenericDataImportConfigMigrationService.class.getSimpleName();
    
    /** The fully qualified parent concrete class to hook to config descriptor objects */
    private final String PARENT_CD_CLASS = "com.aldavio.library.dataimport.configdescriptor.AbstractDataImportConfigDescriptor";

    /**
     * Registers this service's name and description with AbstractService; the work itself happens
     * once, inside start.
     */
    public GenericDataImportConfigMigrationService()
    {
        super(GenericDataImportConfigMigrationService.class.getSimpleName(), "Migrates the data import configuration (as needed) to the latest data structures",
                "Automatic");
    }

    /**
     * Runs the whole migration synchronously during start. Per-class and per-instance failures are
     * logged and absorbed further down. Only a failure outside those loops, such as the subclass
     * scan, reaches the catch below and fails startup.
     */
    @Override
    public void start() throws Exception {
        try
        {
            migrateImportDataConfigs();
        }
        catch (Throwable t)
        {
            // The original Throwable is kept as the cause, so its stack trace survives the
            // wrapping.
            throw new Exception(MessageFormat.format("Failed to migrate some of the data import configurations: {0}", t.getMessage()), t);
        }        
    }

    @Override
    public void stop() throws Exception {
        // We don't execute background tasks
    }

    /**
     * Migrate the data objects based on the configuration saved within the
     * system. This method uses the {@link IsAssignableFromUtils} class
     * dynamically to generate all subclasses which implement the
     * AbstractDataImportConfigDescriptor class. It then analyzes the concrete
     * classes (if any) to retrieve the root path to analyze and migrates all of
     * the instances if necessary. It is usually called when the service is
     * start up.
     * 
     * @throws Throwable
     *             An unanticipated exception was encountered.
     */
    private void migrateImportDataConfigs() throws Throwable
    {
    	String method = "migrateImportDataConfigs";
        // Find the subclasses of the config descriptor base class which provide the hook to
        // retrieve the root path
        Collection<ClassInfo> classInfos = IsAssignableFromUtils.getInstance().getSubclassInfo(PARENT_CD_CLASS);
        // A null or empty scan result is not an error: the service logs it and starts normally
        // without migrating anything.
        if (classInfos == null || classInfos.isEmpty()) {
            Log.notice(CLASS_NAME, method, "No implementations of the ConfigDescriptor class [{0}] found: data migration will not continue.", PARENT_CD_CLASS);
            return;
        }            	
    	// We may have more than one extensions of the class and we want to analyze each one in turn

    	Set<String> concreteClasses = new LinkedHashSet<String>();
    	// Abstract subclasses are skipped because they cannot be instantiated to ask for a root
    	// path. The LinkedHashSet keeps scan order and drops a class name reported twice.
    	for (ClassInfo classInfo:classInfos) {
    		if (classInfo.isClassConcrete()) {
    			concreteClasses.add(classInfo.getQualifiedClassName());
    		}
    	}

    	if (concreteClasses.isEmpty()) {
            Log.notice(CLASS_NAME, method, "No concrete implementations found for the parent class [{0}]: data migration will not continue.", PARENT_CD_CLASS);
            return;
    	}
    	
    	// Analyze each of the implementation classes individually
    	
    	for (String className:concreteClasses) {
            Log.notice(CLASS_NAME, method, "Analyzing concrete class [{0}] ...", className);
            // Declared outside the try so the catch can tell whether the failure came before or
            // after the root path was resolved.
            String rootDirectoryPath = null;
            try {
            	// Instantiate the class so we can retrieve the root path
            	AbstractDataImportConfigDescriptor configDescriptor = createInstance(className);
            	if (configDescriptor == null) {
    	            Log.warning(CLASS_NAME, method, "Unable to create an instance from the class [{0}]: continuing...", className );
            		continue;
            	}

            	// Retrieve the root descriptor path (where to begin analyzing, or migrating, the nodes)
            	rootDirectoryPath = getRootDescriptorPath(configDescriptor, method);
            	// A class with no usable root path is logged and skipped, and the remaining
            	// classes are still processed.
            	if (StringUtils.nullOrEmpty(rootDirectoryPath)) {
            		Log.error(CLASS_NAME, method, "Config Path not found for class '" + className + "'");
            		continue;
            	}
            	

            	// Migrate all of the children instances under the root path, as necessary
            	migrateConfigInstances(rootDirectoryPath, method);
            }
            catch (Throwable t) {
            	// An empty path means the failure happened while instantiating the class or
            	// resolving its path, so the class name is the only useful context.
            	if (StringUtils.nullOrEmpty(rootDirectoryPath)) {
            		Log.error(CLASS_NAME, method, "Problem encountered while analyzing class [{0}]: {1}. Unable to determine rood directory path.", t, className, t.getMessage());
            		continue;
            	}
	            // Errors here are logged, not rethrown, so one failing class does not stop
	            // migration of the others.
	            Log.error(CLASS_NAME, method, "Problem encountered while migrated data import configuration instance(s) under the root directory [{0}]: {1}", t, rootDirectoryPath, t.getMessage());
            }
    	}
    }
    
    /**
     * Migrate the configuration data for the instances found under the Config
     * path based on the root directory path specified.
     * 
     * @param rootDirectoryPath
     *            The fully qualified root path in the configuration data.
     * @param method
     *            A calling method for logging purposes.
     * @throws Throwable
     *             An unanticipated exception was encountered.
     */
    private void migrateConfigInstances(String rootDirectoryPath, String method) throws Throwable
    {
        Log.notice(CLASS_NAME, method, "Analyzing nodes under the root path [{0}] ...", rootDirectoryPath);
        IConfigManager configMgr = getConfigManager();
        // Load all of the instances under the root path so we can possibly migrate them
        Set<Config> instances = configMgr.loadConfigs(rootDirectoryPath);
        // Nothing stored under this root yet is a normal state, not an error.
        if (instances == null || instances.isEmpty()) {
            Log.notice(CLASS_NAME, method, "No Config instances found under the root path [{0}]. Nothing to migrate.", rootDirectoryPath);
            return;
        }

        // Found at least one instance and we want to migrate the data, if necessary
        Log.notice(CLASS_NAME, method, "Number of instances under the path [{0}] to migrate data: {1}", rootDirectoryPath,
                Quant.getDisplayQuantityInString(instances.size()));

        int totalProfilesMigrated = 0;
        for (Config instance : instances) {
            String instanceName = instance.getId();
            // Retrieve the child data which contains all of the mapping profiles
            Config child = instance.getChild("DataMappingOption");
            if (child == null) {
                // Odd - this should always be present
                Log.warning(CLASS_NAME, method, "Unable to find child node [{0}] which contains the data import configurations in instance [{1}]. Skipping ...",
                        "DataMappingOption", instanceName);
                continue;
            }
            Object valueOfChild = child.getValue();
            if (valueOfChild == null) {
                // We will allow the instance with null data, but this would normally be weird
                continue;
            }
            // Only values of type AbstractDataImportConfig are migrated; any other value type
            // under DataMappingOption is skipped without a log message.
            if (AbstractDataImportConfig.class.isAssignableFrom(valueOfChild.getClass())) {
            	// Found a DataImportConfig object, so save the answer if we migrate any of its data
            	AbstractDataImportConfig profile = (AbstractDataImportConfig) valueOfChild;
            	// A failure in one instance is logged and skipped so the remaining instances still
            	// get migrated.
            	try {
            		// Migrate the data as required, and if a migration happened, save the instance
            		boolean saveRequired = profile.migrateData();
            		// Saving only when migrateData reports a change avoids rewriting configs that
            		// are already current. The counter likewise counts saved instances, not every
            		// instance seen.
            		if (saveRequired) {
            			configMgr.saveConfig(instance);
            			totalProfilesMigrated++;
            			Log.notice(CLASS_NAME, method, "Configuration data for instance [{0}] successfully migrated.", instanceName);
            		}
            	} catch (Throwable t) {
            		Log.warning(CLASS_NAME, method, "Problem encountered while migrating the instance [{0}]. Skipping ...", t, instanceName);
            	}
            }
        }
        // Summarize the data
        String message = "";
        if (totalProfilesMigrated > 0) {
        	// Example: a count of 1 gives "profile" and a count of 3 gives "profiles".
        	String description = totalProfilesMigrated > 1 ? "profiles" : "profile";
            message = MessageFormat.format("Total number of data import {0} migrated under the root path {1}: {2}", description, rootDirectoryPath,
                    Quant.getDisplayQuantityInString(totalProfilesMigrated));
        } else {
            message = MessageFormat.format("No data import profiles were migrated under the root path [{0}]", rootDirectoryPath);
        }
        Log.notice(CLASS_NAME, method, message);        
    }
    
    /**
     * Create an instance of the specified class.
     * 
     * @param className
     *            The fully qualified, or full path, of a class that extends
     *            AbstractDataImportConfigDescriptor.
     * @return an instance of the specified class
     * @throws Throwable
     *             An unanticipated error occurred.
     */
    private AbstractDataImportConfigDescriptor createInstance(String className) throws Throwable
    {
        // Class.forName throws if the class is not on the classpath, and asSubclass throws
        // ClassCastException if it does not extend AbstractDataImportConfigDescriptor. Both
        // propagate to the per-class catch in migrateImportDataConfigs.
        Class<?> sourceClass = Class.forName(className);
        Class<? extends AbstractDataImportConfigDescriptor> clazz = sourceClass.asSubclass(AbstractDataImportConfigDescriptor.class);
        // newInstance requires an accessible no-arg constructor and rethrows anything that
        // constructor throws.
        return clazz.newInstance();
    }    

    /**
     * Retrieve the root descriptor path.
     * 
     * @param configDescription
     *            A concrete class extending AbstractDataImportConfigDescriptor
     *            that describes a specific data import class.
     * @param method
     *            The calling method.
     * @return the root descriptor path
     * @throws Throwable
     *             An unanticipated exception was encountered.
     */
    private String getRootDescriptorPath(AbstractDataImportConfigDescriptor configDescription, String method)
            throws Throwable
    {
    	// call accessor method getConfigDescriptions as this is guaranteed to have the getImportDataDescriptorProperties accessor method on it.
        configDescription.getConfigDescriptions();

        Object returnObject = null;
        
        try {
            Class<?> theClass = configDescription.getClass();
            
            // getDeclaredMethod finds only methods declared by the concrete class itself, not
            // inherited ones. When the method is absent it throws NoSuchMethodException, which the
            // catch below turns into a logged null.
            Method accessorMethod = theClass.getDeclaredMethod("getImportDataDescriptorProperties");
            if(accessorMethod == null) { 
            	return null; 
            }
                        
            // Allows the accessor to be invoked even when it is not public.
            accessorMethod.setAccessible(true);
            returnObject = accessorMethod.invoke(configDescription, (Object[])null);
            
            if (returnObject == null) {
                return null;
            }
        	// Only an ImportDataDescriptorProperties result yields a path; any other non-null type
        	// falls through to the warning below.
        	if (ImportDataDescriptorProperties.class.isAssignableFrom(returnObject.getClass())) {
        		return ((ImportDataDescriptorProperties)returnObject).getRootDescriptorPath();
        	}
        } catch (Throwable t) {
            Log.error(CLASS_NAME, method, "Problem encountered while retrieving the root path: {0}", t, t.getMessage());
            return null;
        }
        
    	// The accessor returned an unexpected type
        Log.warning(CLASS_NAME, method, "The class returned from the getImportDataDescriptorProperties method: {0}. Unable to retrieve root descriptor path.", returnObject.getClass().getName());
    	return null;
    }

    /**
     * Retrieves the config manager.
     * 
     * @return the config manager
     * @throws Throwable
     *             An unanticipated error occurred.
     */
    private IConfigManager getConfigManager() throws Throwable
    {
        return ConfigManagerFactory.getInstance().getConfigManager();
    }
}
