/*
 * Builds, caches and returns the ordered lists of PropertyDescriptor objects that describe the
 * file-source and database-source settings of an import profile. Each public getter looks in a
 * static map keyed by section name. On the first call it builds the list with the matching create
 * method, numbers each entry by position through setDisplayIndex, and stores it, so later calls
 * return that same list instance. Each descriptor carries an id, category, display text, value
 * type and default, and some add a validator, a single-selection enumeration, a multi-line text
 * type or a policy that derives another property's value. The database URL and user defaults come
 * from the PropertyFile singleton when the list is first built, and caching keeps those first
 * values afterwards.
 */
package com.aldavio.library.dataimport.configuration.configeditors.datasourceeditors;

import com.indigo.utils.properties.PropertyFile;
import com.aldavio.library.dataimport.common.ui.components.propertytable.AbstractDependantPropertyPolicy;
import com.aldavio.library.dataimport.common.ui.components.propertytable.IPropertyValueValidator;
import com.aldavio.library.dataimport.common.ui.components.propertytable.MultiLineTextType;
import com.aldavio.library.dataimport.common.ui.components.propertytable.PropertyDescriptor;
import com.aldavio.library.dataimport.common.ui.components.propertytable.SelectionMode;
import com.aldavio.library.dataimport.common.util.Delimiter;
import com.aldavio.library.dataimport.common.util.FileAvailabilityType;
import com.aldavio.library.dataimport.common.util.ImportDataConstants;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.DBServerType;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

/**
 * This class builds PropertyDescriptors for various data import options.
 */
public class ImportDataDescriptors {

    /**
     * Holds one built list per section, keyed by FILE or DATABASE; entries are added lazily by the
     * getters and nothing here removes them, so every caller receives the same descriptor objects.
     */
    private static final Map<String, List<PropertyDescriptor>> descriptorsMap = new HashMap<String, List<PropertyDescriptor>>();
    /**
     * Map keys only; these differ from the category strings that each create method sets on its
     * descriptors.
     */
    private static final String FILE = "FileOptions";
    private static final String DATABASE = "DatabaseOptions";

    /**
     * Returns a list of property descriptors that are found in the file section of an import process.
     *
     * @return the list of property descriptors that are found in the file section of an import process.
     */
    public static List<PropertyDescriptor> getFileSourceProperties() {
        // A null lookup means the file section has not been built yet, so the list is created,
        // indexed and cached before it is returned; a second call skips this block and returns the
        // cached instance.
        List<PropertyDescriptor> descriptors = descriptorsMap.get(FILE);
        if (descriptors == null) {
            descriptors = createFileProperties();
            // Indexing happens before caching so that the stored descriptors already carry their
            // list positions.
            setDisplayIndex(descriptors);
            descriptorsMap.put(FILE, descriptors);
        }
        return descriptors;
    }

    /**
     * Returns a list of property descriptors that are found in the database section of an import process.
     *
     * @return  a list of property descriptors that are found in the database section of an import process.
     */
    public static List<PropertyDescriptor> getDatabaseSourceProperties() {
        // Same lazy build-index-cache sequence as the file getter, under the DATABASE key.
        List<PropertyDescriptor> descriptors = descriptorsMap.get(DATABASE);
        if (descriptors == null) {
            descriptors = createDatabaseProperties();
            setDisplayIndex(descriptors);
            descriptorsMap.put(DATABASE, descriptors);
        }
        return descriptors;
    }

    /**
     * The order of the add calls is the display order: the eleven descriptors get indices 0
     * (RunOnServer) through 10 (ShowFileChooser).
     */
    private static List<PropertyDescriptor> createFileProperties() {
        List<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>();
        String category = "File Options";

        // The local variable is reassigned to a fresh PropertyDescriptor for every property, so
        // each list entry is a separate object; reusing one instance would make several entries
        // share the same settings.
        PropertyDescriptor descriptor = new PropertyDescriptor();
        descriptor.setCategory(category);
        descriptor.setDefaultValue(false);
        descriptor.setDescription("Specifies if the profile will be used to import files from a server (e.g. Linux)");
        descriptor.setDisplayName("Run on Server");
        descriptor.setEnumeration(false);
        descriptor.setId("RunOnServer");
        descriptor.setType(Boolean.class);
        descriptors.add(descriptor);

        descriptor = new PropertyDescriptor();
        descriptor.setCategory(category);
        descriptor.setDefaultValue("");
        descriptor.setDescription("Specifies the directory where data files should loaded.");
        descriptor.setDisplayName("Import Directory");
        descriptor.setEnumeration(false);
        descriptor.setId("ImportDirectory");
        descriptor.setType(File.class);
        // Import Directory is required, while the Backup Directory below is left optional.
        descriptor.setRequiredProperty(true);
        descriptors.add(descriptor);

        descriptor = new PropertyDescriptor();
        descriptor.setCategory(category);
        descriptor.setDefaultValue("");
        descriptor.setDescription("Specifies the directory where data files should be moved after processing.");
        descriptor.setDisplayName("Backup Directory");
        descriptor.setEnumeration(false);
        descriptor.setId("BackupDirectory");
        descriptor.setType(File.class);
        descriptors.add(descriptor);

        descriptor = new PropertyDescriptor();
        descriptor.setCategory(category);
        descriptor.setDefaultValue("");
        descriptor.setDescription("Specifies the prefix (i.e. start string) of the file (or files) to be loaded.");
        descriptor.setDisplayName("File Prefix");
        descriptor.setEnumeration(false);
        descriptor.setId("FilePrefix");
        descriptor.setType(String.class);
        descriptor.setRequiredProperty(true);
        descriptors.add(descriptor);

        descriptor = new PropertyDescriptor();
        descriptor.setCategory(category);
        descriptor.setDefaultValue("");
        descriptor.setDescription("Specifies the suffix (i.e. end string) of the file (or files) to be loaded.");
        descriptor.setDisplayName("File Suffix");
        descriptor.setEnumeration(false);
        descriptor.setId("FileSuffix");
        descriptor.setType(String.class);
        descriptors.add(descriptor);

        descriptor = new PropertyDescriptor();
        descriptor.setCategory(category);
        // Enumerated properties use the enum class as their type and one of its constants as the
        // default, with single selection so only one value can be chosen.
        descriptor.setDefaultValue(FileAvailabilityType.MANDATORY);
        descriptor.setDisplayName("File Availability");
        descriptor.setDescription("Controls if an email notification should be sent if the import file(s) do not exist when the import begins. The \"Mandatory\" value indicates that the file(s) must be present; if not, an email will be sent to report this failure . The \"Optional\" value indicates that the file(s) can be absent at the start of the import process. If absent, no email report will be sent. Both options depend on the 'Enable Email Status Reports' property being enabled.");
        descriptor.setEnumeration(true);
        descriptor.setSelectionMode(SelectionMode.SINGLE_SELECTION);
        descriptor.setId("FileAvailability");
        descriptor.setType(FileAvailabilityType.class);
        descriptor.setRequiredProperty(true);
        descriptors.add(descriptor);

        descriptor = new PropertyDescriptor();
        descriptor.setCategory(category);
        descriptor.setDefaultValue(Delimiter.COMMA);
        descriptor.setDisplayName("Delimiter");
        descriptor.setDescription("Specifies the character that separates the data in the selected file.");
        descriptor.setEnumeration(true);
        descriptor.setSelectionMode(SelectionMode.SINGLE_SELECTION);
        descriptor.setId("FileDelimiter");
        descriptor.setType(Delimiter.class);
        descriptor.setRequiredProperty(true);
        descriptors.add(descriptor);

        descriptor = new PropertyDescriptor();
        descriptor.setCategory(category);
        // The default header line of 1 matches the DataStartLine default of 2, which is what the
        // dependant policy below derives (1 + 1).
        descriptor.setDefaultValue(1);
        descriptor.setDisplayName("The header is ignored and is at line");
        descriptor.setDescription("Specifies the row where the column headers are found in the selected file (Set value to 0 if file does not have header information).");
        descriptor.setEnumeration(false);
        descriptor.setId("HeaderStartLine");
        descriptor.setType(Integer.class);
        descriptor.setRequiredProperty(true);
        // Zero is accepted here to mean the file has no header; for example 0 returns null
        // (valid), -1 returns the first message, and a non-numeric value returns the second
        // message.
        descriptor.setValidator(new IPropertyValueValidator() {

            private static final long serialVersionUID = 1L;

	    @Override
            public String validatePropertyValue(Serializable propertyValue) {
                if (propertyValue instanceof Number) {
                    int headerStartLine = ((Integer) propertyValue).intValue();
                    if (headerStartLine < 0) {
                        return "Header Start Line must be greater than or equal to zero.";
                    }
                } else {
                    return "Header Start Line must be a number greater than zero.";
                }
                // A null result signals that the value passed validation; a non-null string is the
                // message to show.
                return null;
            }
        });

        // Changing the header line moves the data start line to the line after it
        descriptor.setPolicies(new AbstractDependantPropertyPolicy() {

            private static final long serialVersionUID = 1L;

            @Override
            public String getSourcePropertyID() {
                // Matches this descriptor's own id, so the policy is keyed to the header line
                // property.
                return "HeaderStartLine";
            }

            @Override
            protected String getDependantTargetPropertyID() {
                // Must equal the id given to the DataStartLine descriptor below for the derived
                // value to land on it.
                return "DataStartLine";
            }

            @Override
            protected Serializable deriveTargetPropertyValue(Serializable sourceValue) {
                int headerStartLine = NumberUtils.createInteger(sourceValue.toString());
                return headerStartLine + 1;
            }
        });
        descriptors.add(descriptor);

        descriptor = new PropertyDescriptor();
        descriptor.setCategory(category);
        // Two is one past the default header line of 1, the same result the header policy would
        // derive.
        descriptor.setDefaultValue(new Integer(2));
        descriptor.setDescription("Specifies the line number in the file where the import data starts.");
        descriptor.setDisplayName("The data import begins at line");
        descriptor.setEnumeration(false);
        descriptor.setId("DataStartLine");
        descriptor.setType(Integer.class);
        descriptor.setRequiredProperty(true);
        descriptor.setValidator(new IPropertyValueValidator() {

            private static final long serialVersionUID = 1L;

	    @Override
		public String validatePropertyValue(Serializable propertyValue) {
				if (propertyValue instanceof Number) {
					int dataStartLine = ((Integer) propertyValue).intValue();
					if (dataStartLine <= 0) {
						return "Data Start Line must be greater than zero.";
					}
				} else {
					return "Data Start Line must be a number greater than zero.";
				}
				return null;
			}
		});
        descriptors.add(descriptor);

        descriptor = new PropertyDescriptor();
        descriptor.setCategory(category);

        // The choice list is built from the HandleNonASCII enum's string values in declaration
        // order, so a new enum constant becomes a new choice without changes here.
        List<String> options = new ArrayList<String>();
        for (ImportDataConstants.HandleNonASCII option : ImportDataConstants.HandleNonASCII.values()) {
            options.add(option.getValue());
        }

        // This enumeration offers plain strings through setValues, rather than relying on an enum
        // type as the File Availability and Delimiter properties do.
        descriptor.setValues(options.toArray(new String[0]));
        descriptor.setDescription("Specifies how to handle NON-ASCII Characters in data file.");
        descriptor.setDisplayName("Handling NON-ASCII Characters");
        descriptor.setEnumeration(true);
        // The default is the string value of DO_NOTHING, so it is one of the strings placed in the
        // options list above.
        descriptor.setDefaultValue(ImportDataConstants.HandleNonASCII.DO_NOTHING.getValue());
        descriptor.setId("HandleNonASCII");
        descriptor.setType(String[].class);
        descriptor.setSelectionMode(SelectionMode.SINGLE_SELECTION);
        descriptors.add(descriptor);

        descriptor = new PropertyDescriptor();
        descriptor.setCategory(category);
        descriptor.setDefaultValue(true);
        descriptor.setDescription("Determines whether to present a file chooser to the user when importing data while running the Aldavio client.");
        descriptor.setDisplayName("Show File Chooser");
        descriptor.setEnumeration(false);
        descriptor.setId("ShowFileChooser");
        descriptor.setType(Boolean.class);
        descriptors.add(descriptor);

        return descriptors;
    }

    /**
     * Builds the database-section descriptors; the six add calls give display indices 0 (DBDriver)
     * through 5 (DBQuery).
     */
    private static List<PropertyDescriptor> createDatabaseProperties() {
        List<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>();
        String category = "Database Options";

        PropertyDescriptor descriptor = new PropertyDescriptor();
        descriptor.setCategory(category);
        descriptor.setDefaultValue(DBServerType.ORACLE_SERVER);
        descriptor.setDisplayName("Database Server");
        descriptor.setDescription("Specifies the database server type the will be queried.");
        descriptor.setEnumeration(true);
        descriptor.setSelectionMode(SelectionMode.SINGLE_SELECTION);
        descriptor.setId("DBDriver");
        descriptor.setType(DBServerType.class);
        descriptors.add(descriptor);

        descriptor = new PropertyDescriptor();
        descriptor.setCategory(category);
        // Read from the PropertyFile singleton only when this list is first built; because the
        // list is cached, later changes to that value do not reach this default.
        descriptor.setDefaultValue(PropertyFile.getInstance().getSmfDatabaseUrl());
        descriptor.setDescription("Specify the URL to connect to the database that stores the position data. The URL should include either the IP or hostname AND the port number (separated by a colon).");
        descriptor.setDisplayName("Database URL");
        descriptor.setEnumeration(false);
        descriptor.setId("DBURL");
        descriptor.setType(String.class);
        descriptors.add(descriptor);

        descriptor = new PropertyDescriptor();
        descriptor.setCategory(category);
        // Like the URL, the user default is fixed to the PropertyFile value at the time of the
        // first build.
        descriptor.setDefaultValue(PropertyFile.getInstance().getSmfDatabaseUser());
        descriptor.setDescription("Specify the database user to connect to the database that stores the position data.");
        descriptor.setDisplayName("Database User");
        descriptor.setEnumeration(false);
        descriptor.setId("DBUser");
        descriptor.setType(String.class);
        descriptors.add(descriptor);

        descriptor = new PropertyDescriptor();
        descriptor.setCategory(category);
        descriptor.setDefaultValue("");
        descriptor.setDescription("Specify the password to connect to the database.");
        descriptor.setDisplayName("Database Password");
        descriptor.setEnumeration(false);
        descriptor.setId("DBPassword");
        descriptor.setType(char[].class);
        descriptors.add(descriptor);

        descriptor = new PropertyDescriptor();
        descriptor.setCategory(category);
        descriptor.setDefaultValue(1);
        descriptor.setDescription("Specifies the number of expected columns to be returned by the data query.");
        descriptor.setDisplayName("Result Column Count");
        descriptor.setEnumeration(false);
        descriptor.setId("DBColumnCount");
        descriptor.setType(Integer.class);
        // Column count must be a positive number: 0 or -2 return the first message, 1 or more
        // return null, and a non-numeric value returns the second message.
        descriptor.setValidator(new IPropertyValueValidator() {

            private static final long serialVersionUID = 1L;

	    @Override
            public String validatePropertyValue(Serializable propertyValue) {

                if (propertyValue instanceof Number) {
                    int columnCount = ((Integer) propertyValue).intValue();
                    if (columnCount <= 0) {
                        return "Result Column Count must be greater than zero.";
                    }
                } else {
                    return "Result Column Count must be a number greater than zero.";
                }
                return null;
            }
        });
        descriptors.add(descriptor);

        descriptor = new PropertyDescriptor();
        descriptor.setCategory(category);
        descriptor.setDefaultValue("");
        descriptor.setDescription("Specify the SQL query to retrieve the position data from the database.");
        descriptor.setDisplayName("SQL Query");
        descriptor.setEnumeration(false);
        descriptor.setId("DBQuery");
        descriptor.setType(String.class);
        // Marks the query value as multi-line SQL text instead of a single-line string.
        descriptor.setMultiLineTextType(MultiLineTextType.SQL);
        descriptors.add(descriptor);

        return descriptors;
    }

    /**
     * Assigns consecutive 0-based indices in list order, so an entry's display index equals its
     * position; an empty list leaves nothing to number.
     */
    private static void setDisplayIndex(List<PropertyDescriptor> descriptors) {
        int index = 0;
        for (PropertyDescriptor descriptor : descriptors) {
            descriptor.setDisplayIndex(index++);
        }
    }
}
