package com.aldavio.historic;

import com.indigo.utils.Log;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.library.util.StringUtils;
import com.aldavio.utils.ClassInfo;
import com.aldavio.utils.IsAssignableFromUtils;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

/**
 * 
 * This is a singleton factory class, which returns the list of all the remote system specific services based on the
 * presence in the classloader
 * 
 * 
 */
public class DataRequestServiceFactory {

	private static final String CLASS_NAME = DataRequestServiceFactory.class.getName();

	// property key of the default implementation in the property file
	private static final String DEFAULT_PROVIDER = "DEFAULT_HISTORIC_PROVIDER";

	/**
	 * Created eagerly, so class scanning and default selection run once, during class
	 * initialisation.
	 */
	private static DataRequestServiceFactory INSTANCE = new DataRequestServiceFactory();

	// holds the instance for each type of service
	private Map<String, DataRequestService> servicesMap = Collections
			.synchronizedMap(new LinkedHashMap<String, DataRequestService>());

	// holds the service type and its implementation class instance
	private Map<String, Class<?>> servicesInfoMap = new HashMap<String, Class<?>>();

	// holds the default implementation
	private DataRequestService defaultService;

	/*
	 * Since this is singleton, only one object will be created
	 */
	private DataRequestServiceFactory() {
		initialize();
	}

	private void setDefaultService() {
		String provider = PropertyFile.getInstance().getProperty(DEFAULT_PROVIDER);
		if (StringUtils.nullOrEmpty(provider)) {
			Log.warning(CLASS_NAME, "setDefaultService", "No default implementation provided");
		}
		if (MapUtils.isEmpty(servicesInfoMap)) {
			Log.error(CLASS_NAME, "setDefaultService", "No services are available");
			return;
		}
		// The configured provider when it is available, else any service available for the system
		try {
			defaultService = getDataRequestService(servicesInfoMap.containsKey(provider) ? provider
					: servicesInfoMap.keySet().iterator().next());
		} catch (RuntimeException e) {
			Log.error(CLASS_NAME, "setDefaultService", "Error while creating the default service", e,
					new Object[] {});
		}
		// A failed instantiation throws from createService instead of returning null; it is
		// caught above and leaves the default unset.
		if (defaultService == null) {
			Log.error(CLASS_NAME, "setDefaultService", "Default service setting failed");
		}
	}

	// uses the reflection apis and load all the implementations available
	private void initialize() {
		IsAssignableFromUtils instance = IsAssignableFromUtils.getInstance();
		Collection<ClassInfo> servicesInfo = instance.getSubclassInfo(DataRequestService.class.getName());
		loadDataRequestServiceInfo(servicesInfo);
		// set the default service
		setDefaultService();
	}

	// iterate over the class info and holds the services type in map
	private void loadDataRequestServiceInfo(Collection<ClassInfo> servicesInfo) {
		if (CollectionUtils.isEmpty(servicesInfo)) {
			Log.notice(CLASS_NAME, "loadDataRequestServiceInfo",
					"No implementations available for class : {0}", new Object[] { DataRequestService.class.getName() });
			return;
		}

		String annotationName = DataRequestService.ServiceType.class.getName();
		// iterate over the list of classes
		for (ClassInfo classInfo : servicesInfo) {
			Class<?> classInstance = null;
			try {
				// Class.forName also runs the class's static initialisers. A load failure skips
				// only that class.
				classInstance = Class.forName(classInfo.getQualifiedClassName());
			} catch (Exception e) {
				Log.error(CLASS_NAME, "loadDataRequestServiceInfo",
						"Error while loading class : {0}, hence ignoring", e, new Object[] { classInfo });
				continue;
			}
			Annotation[] annotations = classInstance.getDeclaredAnnotations();
			if (annotations == null || annotations.length == 0) {
				Log.error(CLASS_NAME, "loadDataRequestServiceInfo",
						"{0} doesn't have any annotation, hence ignoring", new Object[] { classInfo });
				continue;
			}

			boolean annotationMissed = true;
			// iterate over annotation and look for ServiceType
			for (int i = 0; i < annotations.length; i++) {
				Annotation annotation = annotations[i];
				Class<? extends Annotation> annotationType = annotation.annotationType();
				if (annotationName.equals(annotationType.getName())) {
					annotationMissed = false;
					DataRequestService.ServiceType serviceTypeAnnotation = (DataRequestService.ServiceType) annotation;
					String serviceName = serviceTypeAnnotation.name();
					if (serviceName == null) {
						Log.error(CLASS_NAME, "loadDataRequestServiceInfo",
								"In class :{0} name attribute is empty for annotation {1}, hence ignoring",
								new Object[] { classInfo, annotationName });
						continue;
					}
					// Duplicate names overwrite, so the class scanned last wins.
					servicesInfoMap.put(serviceName, classInstance);
				}
			}
				
			if (annotationMissed) {
				Log.error(CLASS_NAME, "loadDataRequestServiceInfo",
						"{0} doesn't have annotation : {1}, hence ignoring", new Object[] { classInfo, annotationName });
			}
		}
	}

	/**
	 * @return DataRequestServiceFactory instance
	 */
	public static DataRequestServiceFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * This method returns instances of DataRequestService based on the type of the service. Creation of the instance
	 * is synchronized to make it thread-safe.
	 * 
	 * @param serviceName
	 *            type of the service
	 * @return created instance of the DataRequestService
	 */
	public DataRequestService getDataRequestService(String serviceName) {
		DataRequestService service = servicesMap.get(serviceName);
		if (service == null) {
			// The second lookup under the lock means two threads that miss together still create
			// only one instance per name. Each instance owns its own executor.
			synchronized (servicesMap) {
				service = servicesMap.get(serviceName);
				if (service == null) {
					service = createService(serviceName);
					servicesMap.put(serviceName, service);
				}
			}
		}
		return service;
	}

	/**
	 * Returns the default service: the one the DEFAULT_HISTORIC_PROVIDER setting names, else the first
	 * implementation available in the classpath.
	 * 
	 * @return DataRequestService
	 * @throws RuntimeException if there is no implementation available in the classpath
	 */
	public DataRequestService getDataRequestService() {
		// Retries default selection on each call while none is set. Throws only when no service
		// class was found at all.
		if (defaultService == null) {
			if (servicesInfoMap.isEmpty()) {
				throw new RuntimeException("No implementation available");
			}
			setDefaultService();
		}
		return defaultService;
	}

	private DataRequestService createService(String serviceName) {
		if (servicesInfoMap.containsKey(serviceName)) {
			// create the new instance of the class
			Class<?> classObj = servicesInfoMap.get(serviceName);
			try {
				// Requires a public no-argument constructor. Any failure falls through to the
				// exception below.
				return (DataRequestService) classObj.newInstance();
			} catch (Exception e) {
				Log.error(CLASS_NAME, "createService",
						"Error while creating instance for : {0}, service type : {1}", e,
						new Object[] { classObj.getName(), serviceName });
			}
		}
		// Thrown both for unknown names and for failed instantiation.
		throw new UnsupportedOperationException(serviceName + " is not available");
	}

}
