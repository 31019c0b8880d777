package com.aldavio.library.dataimport.services.events;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

/**
 * Event class to be used with file-based data imports.
 */
public class FileImportDataEvent extends DataImportEvent
{
    private static final long serialVersionUID = 1L;

    /**
     * Nothing checks this value, so it may be null, and toString then shows "[null]".
     */
    private String importFileName;

    /**
     * Default constructor for the file imported data event class.
     * 
     * @param profileNodeName - Name of the profile node with data import
     *            options used. This field is never null.
     * @param importedData - List of imported data. Each element in the list is
     *            a Map where each entry represents the value for a given
     *            field/header cell in the data source. This field is never
     *            null.
     * @param importFileName - Name of the file the data was imported from.
     */
    public FileImportDataEvent(String profileNodeName, List<Map<String, String>> importedData, String importFileName)
    {
        super(profileNodeName, importedData);

        this.importFileName = importFileName;
    }

    /**
     * Gets the name of the import file used for the data.
     * 
     * @return Import file name used.
     */
    public String getImportFileName()
    {
        return importFileName;
    }

    @Override
    protected void addCustomInformation(StringBuilder builder)
    {
        // The brackets make empty or space-padded names visible in the output, for example "[]" or
        // "[ ]".
        builder.append(MessageFormat.format("Import file name: [{0}]", importFileName));
    }
}
