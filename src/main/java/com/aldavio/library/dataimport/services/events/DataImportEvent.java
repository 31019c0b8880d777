package com.aldavio.library.dataimport.services.events;

import java.text.MessageFormat;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

/**
 * Base class for all data import events.
 */
public abstract class DataImportEvent extends EventObject
{
    private static final long       serialVersionUID = 1L;

    private String                  profileNodeName;

    private List<Map<String, String>> importedData;

    /**
     * Default constructor for the abstract data import event class.
     * 
     * @param profileNodeName - Name of the profile node with data import
     *            options used. This field is never null.
     * @param importedData - List of imported data. Each element in the list is
     *            a Map where each entry represents the value for a given
     *            field/header cell in the data source. This field is never
     *            null.
     */
    public DataImportEvent(String profileNodeName, List<Map<String, String>> importedData)
    {
        // EventObject throws IllegalArgumentException on a null source, so the profile node name,
        // used here as the event source, must never be null.
        super(profileNodeName);

        this.profileNodeName = profileNodeName;
        // The list is stored as given, not copied, so later changes by the caller show up to
        // listeners.
        this.importedData = importedData;
    }

    /**
     * Gets the name of the profile node with data import options used.
     * 
     * @return Data import options profile node name.
     */
    public String getProfileNodeName()
    {
        return profileNodeName;
    }

    /**
     * Gets the data imported.
     * 
     * @return List of imported data where each entry represents a record in the
     *         data source. Each record is in the form of a Map where the key is
     *         the column header name and the value is the column value. This
     *         method never returns null.
     */
    public List<Map<String, String>> getImportedData()
    {
        return importedData;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();

        builder.append(MessageFormat.format("Profile Node Name: {0} ", profileNodeName));
        // This relies on importedData never being null; the constructor does not check it. With
        // the default locale, 1234 rows prints as "1,234".
        builder.append(MessageFormat.format("Number of Data Rows Imported: {0} ", importedData.size()));
        // Subclass text comes last, after the trailing space, for example "... Number of Data Rows
        // Imported: 3 Import file name: [a.csv]".
        addCustomInformation(builder);

        return builder.toString();
    }

    /**
     * Adds additional custom information at the end of the toString output.
     * 
     * @param builder - String builder to use for managing the additional
     *            information.
     */
    protected abstract void addCustomInformation(StringBuilder builder);
}
