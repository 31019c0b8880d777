package com.aldavio.library.util;

import com.indigo.utils.Log;
import com.aldavio.library.format.FormatException;
import com.aldavio.library.format.RecordFormatter;
import com.aldavio.library.format.TimestampFormatter;
import com.aldavio.library.object.ObjectKeyProvider;
import com.aldavio.library.object.PropertiedObject;
import com.aldavio.library.object.property.Property;
import com.aldavio.library.object.property.PropertyAccess;
import com.aldavio.library.object.property.PropertyMap;
import com.aldavio.library.ui.UIUtils;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/** Class with utility methods */
public class Util {
	/** Null string representation */
	public static final String NULL = "null";

	/** The standard error status listener that throws an exception in case
	 * the status is failed.
	 */
	private static final StatusListener ERROR_STATUS_LISTENER = new ErrorStatusListener();

	/** The map between primitive and wrapper classes */
	private static Map<Class<?>, Class<?>> primitiveWrapperClassMap = new HashMap<Class<?>, Class<?>>();
	static {
		primitiveWrapperClassMap.put(byte.class, Byte.class);
		primitiveWrapperClassMap.put(char.class, Character.class);
		primitiveWrapperClassMap.put(short.class, Short.class);
		primitiveWrapperClassMap.put(int.class, Integer.class);
		primitiveWrapperClassMap.put(long.class, Long.class);
		primitiveWrapperClassMap.put(float.class, Float.class);
		primitiveWrapperClassMap.put(double.class, Double.class);
		primitiveWrapperClassMap.put(boolean.class, Boolean.class);
	}
	
	/**
	 * Compares 2 objects
	 * 
	 * @param o1 the first object
	 * @param o2 the second object
	 * @return the result of the {@link Object#equals(Object)} comparison
	 */
	public static boolean equals(Object o1, Object o2) {
		// Null-safe: two nulls are equal, and null never equals a non-null value.
		return (o1 == null ? o2 == null : (o2 == null ? false : o1.equals(o2)));
	}
	
	/**
	 * Asserts the <code>obj<code> is non-null
	 * 
	 * @param obj
	 */
	public static void assertNotNull(Object obj) {
		assertNotNull(obj, "The object cannot be null");
	}

	/**
	 * Asserts the <code>obj<code> is non-null
	 * 
	 * @param obj the asserted object
	 * @param message the exception message
	 */
	public static void assertNotNull(Object obj, String message) {
		Util.assertTrue(obj != null, message);
	}
	
	/**
	 * Asserts the <code>obj<code> is null
	 * 
	 * @param obj
	 */
	public static void assertNull(Object obj) {
		assertNull(obj, "The object should be null");
	}

	/**
	 * Asserts the <code>obj<code> is null
	 * 
	 * @param obj the asserted object
	 * @param message the exception message
	 */
	public static void assertNull(Object obj, String message) {
		Util.assertTrue(obj == null, message);
	}

	/**
	 * Asserts the <code>expression<code> is <code>true<code>
	 * 
	 * @param expression the expression asserted
	 * @param message the exception message
	 */
	public static void assertTrue(boolean expression, String message) {
		if (!expression) {
			// Every assertion failure is reported as IllegalArgumentException carrying the given
			// message.
			throw new IllegalArgumentException(message);
		}
	}
	
	/**
	 * Asserts the <code>expression<code> is <code>false<code>
	 * 
	 * @param expression the expression asserted
	 * @param message the exception message
	 */
	public static void assertFalse(boolean expression, String message) {
		if (expression) {
			throw new IllegalArgumentException(message);
		}
	}
	
	public static StatusListener getErrorStatusListener() {
		return ERROR_STATUS_LISTENER;
	}

    public static class AbstractStatusListener implements StatusListener {
        public void started(Object input) {
        }
    
        public void status(Object message) {
        }
    
        public void succeeded(Object result) {
        }

        public void failed(Object message, Throwable cause) {
        }
    }

	public static class ErrorStatusListener implements StatusListener {
		public void started(Object input) {
		}
	
		public void status(Object message) {
		}
	
		public void succeeded(Object result) {
		}

		/**
		 * The message is dropped; only the cause is carried by the thrown RuntimeException. The
		 * listener is stateless, so one shared instance serves all callers.
		 */
		public void failed(Object message, Throwable cause) {
			throw new RuntimeException(cause);
		}
	}

	public static class LogErrorStatusListener implements StatusListener {
		public void started(Object input) {
		}
	
		public void status(Object message) {
		}
	
		public void succeeded(Object result) {
		}

		public void failed(Object message, Throwable cause) {
			Log.error("LogErrorStatusListener", "failed", message == null ? "" : message.toString(), cause);
		}
	}

	public static class ShowErrorStatusListener extends LogErrorStatusListener {
		private Component parent;
		
		public ShowErrorStatusListener(Component parent) {
			super();
			this.parent = parent;
		}

		public void status(Object message) {
		}
		
		public void succeeded(Object result) {
		}

		public void failed(Object message, Throwable cause) {
			// The failure is logged before the dialog is shown.
			super.failed(message, cause);
			UIUtils.showError(message == null ? "" : message.toString(), parent);
		}
	};

	public static class ShowStatusListener extends LogErrorStatusListener {
		private Component parent;
		
		public ShowStatusListener(Component parent) {
			super();
			this.parent = parent;
		}

		public void status(Object message) {
		}
		
		public void succeeded(Object result) {
			UIUtils.showMessage("Operation succeeded, result = " + result, parent);
		}

		public void failed(Object message, Throwable cause) {
			super.failed(message, cause);
			UIUtils.showError(message == null ? "" : message.toString(), parent);
		}
	};

	/**
	 * Forwards every call to a listener that may be swapped at runtime. The delegate is never
	 * null.
	 */
	public static class StatusListenerDelegate implements StatusListener {
		private StatusListener statusListener;

		public StatusListenerDelegate(StatusListener statusListener) {
			super();
			Util.assertNotNull(statusListener);
			this.statusListener = statusListener;
		}

		public void failed(Object message, Throwable cause) {
			statusListener.failed(message, cause);
		}

		/** Indicates start of an operation with an input object
		 * @param input the input of the operation (optional, can be null)
		 */
		public void started(Object input) {
			statusListener.started(input);
		}

		/** Logs a status object
		 * @param message the status
		 */
		public void status(Object message) {
			statusListener.status(message);
		}

		/** Indicates succesful finish of an operation with the result object
		 * @param result the result of the operation (optional, can be null)
		 */
		public void succeeded(Object result) {
			statusListener.succeeded(result);
		}

		public void setStatusListener(StatusListener statusListener) {
			Util.assertNotNull(statusListener);
			this.statusListener = statusListener;
		}

		public StatusListener getStatusListener() {
			return statusListener;
		}
	}
	
	/** Implementation of a property that keeps value in map */
	@SuppressWarnings("unchecked")
	public static class MapProperty extends Property {
		/** Constructor. Creates a map property
		 * @param propertyName the name of the property
		 * @param propertyClass the class of the property
		 */
		public MapProperty(final String propertyName, Class propertyClass) {
			super(propertyName, propertyClass, 
					new PropertyAccess() {
						public Object getValue(Object obj) {
							// The object must be a Map, or a ClassCastException is thrown. The
							// property name is the map key.
							Map map = (Map) obj;
							return map.get(propertyName);
						}

						public void setValue(Object obj, Object newValue) {
							Map map = (Map) obj;
							map.put(propertyName, newValue);
						}
					}
			);
		}
	}

	/** Creates a unary object key provider that returns the key as being the value
	 * of the given property
	 */ 
	public static ObjectKeyProvider createObjectKeyProvider(final Property keyProperty) {
		return new ObjectKeyProvider() {
			public Object getKey(Object obj) {
				return keyProperty.getPropertyAccess().getValue(obj);
			}
		};
	}

	/** Creates a multiple object key provider. The key is an array
	 * formed from values of the provided key properties
	 */ 
	public static ObjectKeyProvider createObjectKeyProvider(final Property[] keyProperties) {
		return new ObjectKeyProvider() {
			public Object getKey(Object obj) {
				// One value per key property, in the order of keyProperties.
				Object[] keys = new Object[keyProperties.length];
				for (int i = 0; i < keys.length; i++) {
					keys[i] = keyProperties[i].getPropertyAccess().getValue(obj);
				}
				return new Array(keys);
			}
		};
	}
	

	/** Updates the property values of the object with the given propertyName->value 
	 * where the key of the map have to be property name or a Property object
	 * 
	 * @param object the updated object
	 * @param propertyValueChanges the map with the updates, keys have to be
	 * Property or property name (the latter only if the object is a PropertiedObject)
	 * 
	 * @throws IllegalArgumentException if a key is neither a Property nor a property name
	 * of a PropertiedObject, or the property name is unknown
	 */
	public static void updateObject(Object object, Map propertyValueChanges) throws IllegalArgumentException {
		// Entries are applied in the map's iteration order. If a key is rejected, the entries
		// applied before it stay applied.
		Iterator itr = propertyValueChanges.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry entry = (Map.Entry) itr.next();
			Object entryKey = entry.getKey();
			Property property = null;
			
			if (entryKey instanceof Property) {
				property = (Property) entryKey;
			} else if (entryKey instanceof String && object instanceof PropertiedObject) {
				String propertyName = (String) entryKey;
				PropertiedObject pObject = (PropertiedObject) object;
				property = pObject.getPropertyMap().getProperty((String) entryKey);
				if (property == null) {
					throw new IllegalArgumentException("Unknown property name: " + propertyName);
				}
			} else {
				throw new IllegalArgumentException("Unknown property key type: " + entryKey);
			}
			// The Property key is used directly, even if it does not belong to the object's
			// property map.
			property.getPropertyAccess().setValue(object, entry.getValue());
		}
	}

	/** Updates the property values of the object with the given propertyName->value 
     * where the key of the map has to be property name or a Property object
	 * 
	 * @param object the updated object
	 * @param propertyValueChanges the map with the updates, keys have to be
	 * Property or property name
	 * @param propertyMap the map of properties
	 * 
	 * @throws IllegalArgumentException if the keys of the propertyValueChanges map are illegal
	 */
	public static void updateObject(Object object, Map propertyValueChanges, 
								    PropertyMap propertyMap) throws IllegalArgumentException {
		Iterator itr = propertyValueChanges.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry entry = (Map.Entry) itr.next();
			Object entryKey = entry.getKey();
			Property property = null;
			
			if (entryKey instanceof Property) {
				property = (Property) entryKey;
			} else if (entryKey instanceof String) {
				String propertyName = (String) entryKey;
				property = propertyMap.getProperty((String) entryKey);
				if (property == null) {
					throw new IllegalArgumentException("Unknown property name: " + propertyName);
				}
			} else {
				throw new IllegalArgumentException("Unknown property key type: " + entryKey);
			}
			property.getPropertyAccess().setValue(object, entry.getValue());
		}
	}

	/** Finds changes between the older and the newer objects. The newer object is
	 * supposed to be (partial) update of the older.
	 * 
	 * @param older the object before change
	 * @param newer the object with updates
	 * @param propertyMap the map of properties
	 * @return map of changed properties in format property name->new property value
	 */
	public static Map findChanges(Object older, Object newer, PropertyMap propertyMap) {
		Map changes = new HashMap();
		for (Iterator itr = propertyMap.getProperties().iterator(); itr.hasNext();) {
			Property property = (Property) itr.next();
			Object oldValue = property.getPropertyAccess().getValue(older);
			Object newValue = property.getPropertyAccess().getValue(newer);
			// Two nulls count as equal. Keys of the result are property names, not Property
			// objects.
			if (!equals(oldValue, newValue)) {
				changes.put(property.getPropertyName(), newValue);
			}
		}
		return changes;
	}
	
	/** Serializes all the properties of a PropertiedObject to a string
	 * 
	 * @param obj the PropertiedObject to serialize
	 * @return string representation of the object
	 */
	public static String toString(PropertiedObject obj) {
		return toString(obj, obj.getPropertyMap().getProperties());
	}
		
	/** Serializes properties of an object to a string
	 * 
	 * @param obj the object to serialize
	 * @param properties the properties to serialize
	 * @return string representation of the object
	 */
	public static String toString(Object obj, Collection properties) {
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		for (Iterator itr = properties.iterator(); itr.hasNext();) {
			Property p = (Property) itr.next();
			buf.append(p.getPropertyName());
			buf.append("=");
			buf.append(p.getPropertyAccess().getValue(obj));
			buf.append(";");
		}
		buf.append("}");
		return buf.toString();
	}
	
	/** Creates a copy of a set
	 * 
	 * @param set the set to clone. It can be null
	 * @return non-null clone or null if the given set was null
	 */
	@SuppressWarnings("unchecked,rawtypes")
	public static Set clone(Set set) {
		// The copy is a HashSet, so the original set's order or sorting is not kept.
		return set == null ? null : new HashSet(set);
	}
	
	/** Creates a set with an single element
	 * @param object the element object to put in the set
	 * @return the newly created set
	 */
	public static Set createSet(Object object) {
		Set set = new HashSet();
		set.add(object);
		return set;
	}

	/** Creates a map out of key->value 2-D array
	 * @param array the key->value 2-D array
	 * @return the newly created map
	 */
	public static Map createMap(Object[][] array) {
		// LinkedHashMap keeps the array order. A repeated key overwrites the value but keeps its
		// first position. Each inner array needs at least two elements, and extra elements are
		// ignored.
		Map map = new LinkedHashMap();
		for (int i = 0; i < array.length; i++) {
			Object[] entry = array[i];
			map.put(entry[0], entry[1]);
		}
		return map;
	}

	/** Returns the first element of the collection
	 * @param collection the collection
	 * @return the first element of the collection. If the collection is null or empty, returns null
	 */
	public static Object getFirstElement(Collection collection) {
		if (collection == null) {
			return null;
		}
		// The loop returns on its first pass. For unordered collections "first" means first in
		// iteration order.
		for (Iterator itr = collection.iterator();itr.hasNext();) {
			return itr.next();
		}
		return null;
	}

	public static Map get3DMatrixDataFromFile(String dataFile) throws IOException {
		Map matrix = new HashMap();

		Vector data = openCSV(dataFile);

		for (Iterator workSheetIterator = data.iterator(); workSheetIterator.hasNext(); ) {
			Vector workSheet = (Vector)workSheetIterator.next();
			Vector columnsRow = null;
			String rowKey1 = "";
			for (int i = 0; i < workSheet.size(); i++) {
				Vector row = (Vector)workSheet.get(i); 
				if (i == 0) {
					//	first row is always fo column names
					columnsRow = row;
				} else {
					String rowKey2 = "";
					for (int j = 0; j < row.size(); j++) {
						if (j == 0) {
							String key1 = (String)row.get(0);
							// A blank first column reuses the previous row's outer key, so grouped
							// rows may leave it empty. Before any non-blank key is seen, the outer
							// key is "".
							if (!key1.equals("")) {
								rowKey1 = key1;
							}
						} else if (j == 1) {
							// Column 1 is the inner row key. Columns from 2 onward are values
							// keyed by the header cell in the same position.
							rowKey2 = (String)row.get(1);
						} else {
							NestedMap nmap = (NestedMap)matrix.get(rowKey1);
							if (nmap == null) {
								nmap = new NestedMap();
								matrix.put(rowKey1, nmap);
							}
							if (nmap != null) {
								// A data row longer than the header row makes columnsRow.get(j)
								// throw ArrayIndexOutOfBoundsException.
								nmap.put(rowKey2, columnsRow.get(j), row.get(j));
							}
						}
					}
				}
			}
		}

		return matrix;
	}	
	
	public static NestedMap getMatrixDataFromFile(String dataFile) throws IOException {
		NestedMap matrix = new NestedMap();

		Vector data = openCSV(dataFile);
		
		for (Iterator workSheetIterator = data.iterator(); workSheetIterator.hasNext(); ) {
			Vector workSheet = (Vector)workSheetIterator.next();
			Vector columnsRow = null;
			for (int i = 0; i < workSheet.size(); i++) {
				Vector row = (Vector)workSheet.get(i); 
				if (i == 0) {
					//	first row is always fo column names
					columnsRow = row;
				} else {
					String rowKey = "";
					for (int j = 0; j < row.size(); j++) {
						if (j == 0) {
							rowKey = (String)row.get(0);
						} else {
							String value = (String)row.get(j);
							matrix.put(rowKey, columnsRow.get(j), value);
						}
					}
				}
			}
		}

		return matrix;
	}

	public static Vector openCSV(String dataFile) throws IOException {
		Log.debug(Util.class.getName(), "openCSV", "Reading " + dataFile);
		BufferedReader bufferedReader = null; 		
		try {
			Vector rows = new Vector();
			
			bufferedReader = new BufferedReader(new FileReader(dataFile));	    	
			
			for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
				// split does no quote handling, and it drops trailing empty fields. A row ending
				// in commas is therefore shorter than the header, and its last cells are simply
				// not stored.
				Collection values = Arrays.asList(line.split(","));
				Vector row = new Vector(values);
				rows.add(row);
			}

			// The result always holds exactly one worksheet: a Vector of rows, each a Vector of
			// String cells. An empty file gives one worksheet with no rows.
			Vector workSheet = new Vector();
			workSheet.add(rows);
			return workSheet;
		}
		finally {
			if (bufferedReader != null) {
				bufferedReader.close();
			}
		}
	}

	/**
	 * Prints objects to a file in an intermediate format
	 * 
	 * @param fileName the file name
	 * @param objects values to be printed in a given order 
	 * @param fileFormat specific format to print to the file
	 * @param comments a comment that is going to be printed at the
	 * 		  beginning of the file (optional, can be null)
	 * @param headerPrefix prefix that identifies the header line (optional, can be null)
	 * @exception IOException
	 * @exception FormatException */
	public static void writeFile(String fileName, Collection objects,
			RecordFormatter fileFormat, String comments, String headerPrefix) 
						throws IOException, FormatException {
		Log.debug(Util.class.getName(), "writeFile", "Writing " + fileName);
		
		Writer writer = new BufferedWriter(new FileWriter(fileName));
		try {
			writeToWriter(writer, objects, fileFormat, comments, headerPrefix);			
	    	writer.flush();
		} finally {
	    	writer.close();
		}
    }
	
	public static void writeToWriter(Writer writer, Collection objects,
			RecordFormatter fileFormat, String comments, String headerPrefix) 
						throws IOException, FormatException {
		// Nothing is written between the comments, header and records. Any line breaks must come
		// from those strings or from the formatter.
		if (comments != null) {
			writer.write(comments);
		}
		
		if (headerPrefix != null) {
			writer.write(headerPrefix);
			writer.write(fileFormat.formatHeader());
		}
   		
		for (Iterator itr = objects.iterator(); itr.hasNext();) {
   			Object obj = itr.next();
   			writer.write(fileFormat.format(obj));
   		} 
	}
	
	/** Reads objects from the file
	 * 
	 * @param fileName the file name
	 * @param fileFormat specific format to read objects from the file
	 * @param headerPrefix prefix that identifies the header line
	 * @exception IOException
	 * @exception ParseException
	 * 
	 * @return the collection of objects */
    public static Collection readFile(String fileName, RecordFormatter fileFormat, 
    		        String headerPrefix) throws IOException, ParseException {
    	Log.debug(Util.class.getName(), "readFile", "Reading " + fileName);
    	
    	BufferedReader reader = new BufferedReader(new FileReader(fileName));
    	try {
    		return readFromReader(reader, fileFormat, headerPrefix);
    	} finally {
    		reader.close();
    	}
    }

    public static Collection readFromReader(BufferedReader reader, RecordFormatter fileFormat, 
    		String headerPrefix) throws IOException, ParseException {
    	List objects = new LinkedList();
    	String line = null;
    	
    	boolean isHeaderRead = false;
    	while ((line = reader.readLine()) != null) {
    		// Blank and whitespace-only lines are never passed to the formatter.
    		if (line.trim().equals("")) {
    			continue;
    		}
    		
    		// skip header if any
    		if (!isHeaderRead && headerPrefix != null && line.startsWith(headerPrefix)) {
    			isHeaderRead = true;
    		} else {
       			Object obj = fileFormat.parse(line);
        		objects.add(obj);
    		}
    	}
    	
    	return objects;
    }
    
    /** Generates a unique file name but checks if the file does not exist, appends
     * " (2)", " (3)", etc in case of a duplicate file name
     * @param directory the directory where the file will be placed
     * @param preFix the file name preFix
     * @param timePattern the time pattern used in the file name
     * @param postFix the file name postFix
     * @return unique file name
     */
    public static String getUniqueFileName(String directory, String preFix, 
    		String timePattern, String postFix) {
		String fileName = preFix + new SimpleDateFormat(timePattern).format(new Date());
		// directory is concatenated as-is, so it must end with a separator. For example, if
		// "a.csv" and "a (2).csv" exist, the name "a (3).csv" is returned, without the directory.
		File file = new File(directory + fileName + postFix);
		int counter = 2;
		while (file.exists()) {
			String newFileName = fileName + " (" + counter++ + ")";
			file = new File(directory + newFileName + postFix);
		}
		return file.getName();
    }
    
    /** Returns memory statistics of the JVM
     * @return string with memory statistics in a user-friendly format
     */
    public static String getJvmMemoryStats() {
    	return MemoryUtils.getJvmMemoryStats();
    }

    private static final Calendar calendar = Calendar.getInstance();
    
    /** Truncates a timestamp to date in milliseconds (without time)
     * @param timestamp the timestamp in milliseconds
     * @param tz the time zone
     * @return the date truncated to date in milliseconds 
     */
    public static long getDateInMillis(long timestamp, TimeZone tz) {
        // The shared Calendar is not thread-safe, so all four field writes and the read must
        // happen under one lock. The zone is set before the instant so that the fields are
        // computed in tz.
        synchronized (calendar) {
        	calendar.setTimeZone(tz);
        	calendar.setTimeInMillis(timestamp);
        	calendar.set(Calendar.HOUR_OF_DAY, 0);
        	calendar.set(Calendar.MINUTE, 0);
        	calendar.set(Calendar.SECOND, 0);
        	calendar.set(Calendar.MILLISECOND, 0);

        	return calendar.getTimeInMillis();
        }
    }

    /** Truncates a timestamp to date in milliseconds (without time)
     * @param timestamp the timestamp in milliseconds
     * @return the date truncated to date in milliseconds 
     */
    public static long getDateInMillis(long timestamp) {
    	return getDateInMillis(timestamp, TimeZone.getDefault());
    }

    /** Truncates a timestamp to time in milliseconds (since midnight)
     * @param timestamp the timestamp in milliseconds
     * @param tz the time zone
     * @return the time truncated to time in milliseconds (since midnight)
     */
	public static long getTimeInMillis(long timestamp, TimeZone tz) {
    	// This is the elapsed time since local midnight. For example, 10:30:00 local gives
    	// 37,800,000. On a daylight-saving change day it differs from the wall-clock reading by
    	// the shift.
    	return timestamp - getDateInMillis(timestamp, tz);
    }
    
    /** Truncates a timestamp to time in milliseconds (since midnight)
     * @param timestamp the timestamp in milliseconds
     * @return the time truncated to time in milliseconds (since midnight) in 
     * default time zone
     */
    public static long getTimeInMillis(long timestamp) {
    	return getTimeInMillis(timestamp, TimeZone.getDefault());
    }
    
	public static Timer scheduleDaily(Runnable runnable, String time, String taskName) throws Exception {
    	return scheduleDaily(runnable, time, TimeZone.getDefault(), taskName);
    }
	
	/** Schedules a runnable to be run daily at the specified time
	 * 
	 * @param runnable the runnable to run at the specified time 
	 * @param time the specified time in the "HH:mm:ss" format
	 * @param tz the specific time zone
	 * @return the timer used to run the runnable
	 */
	public static Timer scheduleDaily(Runnable runnable, String time, TimeZone tz, String taskName) throws Exception {
		Timer timer = new Timer();
		
		scheduleDaily(timer, runnable, time, "HH:mm:ss", tz, taskName);
		return timer;
	}
	
	public static void scheduleDaily(Timer timer, final Runnable runnable, String time, 
								String timeFormat, TimeZone tz, String taskName) throws Exception {
		Date givenDate = (Date) new TimestampFormatter(timeFormat).parse(time);

		// The hour, minute and second are read in the default time zone and copied into a calendar
		// in tz. This way "06:00:00" means 06:00 on the clock of tz, whatever zone the JVM runs
		// in.
		Calendar givenCalendar = Calendar.getInstance(); // givenDate in default timezone
		givenCalendar.setTime(givenDate);
		
		// the schedule calendar is set to the given hour, minute and second
		// in the specified timezone; milliseconds are ignored on purpose
		Calendar scheduleCalendar = Calendar.getInstance(tz); 
		scheduleCalendar.set(Calendar.HOUR_OF_DAY, givenCalendar.get(Calendar.HOUR_OF_DAY));
		scheduleCalendar.set(Calendar.MINUTE, givenCalendar.get(Calendar.MINUTE));
		scheduleCalendar.set(Calendar.SECOND, givenCalendar.get(Calendar.SECOND));
		scheduleCalendar.set(Calendar.MILLISECOND, 0);
		
		Calendar nowCalendar = Calendar.getInstance(tz);
		
		// A time exactly equal to now is not before it, so it runs at once. Because milliseconds
		// were zeroed, a time within the current second already counts as passed and moves to
		// tomorrow.
		if (scheduleCalendar.before(nowCalendar)) {
			// if the given time is before, then schedule for tomorrow
			scheduleCalendar.add(Calendar.DATE, 1);
		}
		
		scheduleDailyTask(timer, runnable, scheduleCalendar, taskName);
	}

	private static void scheduleDailyTask(final Timer timer, final Runnable runnable, final Calendar calendar, final String taskName) {
		Log.info(Util.class.getName(), "scheduleDaily", "will run the task " + taskName + " at " + calendar.getTime());

		// Each run is a one-shot task that schedules the next one on the same timer, so cancelling
		// the timer stops the chain. Scheduling on a cancelled timer throws IllegalStateException.
		timer.schedule(new TimerTask() {
			public void run() {
				try {
					runnable.run();
				} catch (RuntimeException e) {
					Log.error(Util.class.getName(), "scheduleDaily", "task " + taskName + " failed", e);
				} finally {
					// Calendar.add on DATE keeps the wall-clock time across daylight-saving
					// changes, so the task stays at the same local hour in the zone. The same
					// calendar is mutated in place and reused by every later run.
					calendar.add(Calendar.DATE, 1); // reschedule for tomorrow with the same timezone
					scheduleDailyTask(timer, runnable, calendar, taskName); // reschedule even if the runnable failed
				}
			}
		}, calendar.getTime());
	}
	
	/** Log the exception and exit the application
	 * 
	 * @param throwable the throwable to log prior to exiting
	 */
	public static void exitApplication(Throwable throwable) {
		// The throwable must not be null. The summary line and the stack trace are logged
		// separately before the JVM exits with status 1.
		String message = "Unexpected error: " + throwable.getMessage() + ", Exiting!!!";
		
		Log.error(Util.class.getName(), "exitApplication", message);
		Log.error(Util.class.getName(), "exitApplication", throwable);
		System.exit(1);
	}
	
	/** Retrieves the wrapper class of the primitive class. If the given class is not primitive,
	 * then returns the class itself.
	 * 
	 * @param primitiveClass the class to test it is primitive 
	 * @return wrapper class of the primitive class or the class itself if it is not primitive
	 */
	public static Class<?> getPrimitiveWrapperClass(Class<?> primitiveClass) {
		if (primitiveClass.isPrimitive()) {
			return primitiveWrapperClassMap.get(primitiveClass);
		}
		return primitiveClass;
	}
	
	/** Times in milliseconds for some constant periods of time
	 */
	public interface TIMES {
		public static final long ONE_SECOND = 1000L;
		public static final long ONE_MINUTE = 60L * ONE_SECOND;
		public static final long ONE_HOUR = 60L * ONE_MINUTE;
		/**
		 * ONE_DAY is 86,400,000 milliseconds.
		 */
		public static final long ONE_DAY = 24L * ONE_HOUR;
	}

	public static void main(String[] args) throws Exception {
		// Runs until the process is stopped, since the returned timer's thread keeps the JVM
		// alive.
		Util.scheduleDaily(new Runnable() {
			public void run() {
				System.out.println("Running at " + new Date());
			}
		}, "06:00:00", TimeZone.getTimeZone("PST"), "Test");
	}
}
