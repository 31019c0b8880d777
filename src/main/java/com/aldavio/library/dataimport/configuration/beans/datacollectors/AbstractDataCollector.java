package com.aldavio.library.dataimport.configuration.beans.datacollectors;

import com.aldavio.library.dataimport.common.util.Delimiter;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.beans.IRowData;
import com.aldavio.library.dataimport.configuration.beans.ImportSourceData;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;
import com.aldavio.library.dataimport.services.process.ImportProcessingError;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract base class used for data collectors
 */
public abstract class AbstractDataCollector implements IDataInfoCollector {

    /**
     * Holds the runtime subclass's simple name, not this base class's name.
     */
    protected final String CLASS_NAME;
    /**
     * Group 1 is the text between the quotes. Escaped quotes are not recognised, and '' matches
     * with an empty group.
     */
    protected final Pattern SINGLE_QUOTED_TEXT_PATTERN= Pattern.compile("'([^']*)'");
    protected final Pattern DOUBLE_QUOTED_TEXT_PATTERN= Pattern.compile("\"([^\"]*)\"");

    /**
     * Replaced by a copy in setProperties. getProperties returns this live map.
     */
    protected Map<String, Serializable> properties= new HashMap<String, Serializable>();
    protected ImportSourceData importSourceData;
    protected List<ColumnDescriptor> descriptors= new ArrayList<ColumnDescriptor>();
    protected AbstractTargetColumnProvider columnProvider;
    protected int numberOfBlankRows= 0;

    protected AbstractDataCollector() {
        CLASS_NAME= this.getClass().getSimpleName();
    }

    @Override
    /**
     * This returns the list of the column descriptors as determined
     * by analyzing the data source.
     */
    public List<ColumnDescriptor> getColumnDescriptors() {
        return descriptors;
    }

    @Override
    public ImportSourceData getImportSourceData() {
        return importSourceData;
    }

    @Override
    public void cleanUp() {
        if (importSourceData != null) {
            importSourceData.cleanUp();
        }
    }

    @Override
    public void setTargetColumnProvider(AbstractTargetColumnProvider columnProvider) {
        this.columnProvider= columnProvider;
    }

    @Override
    public void setProperties(Map<String, Serializable> properties) {
        // Copying keeps later changes to the caller's map out of this collector. A null argument
        // throws NullPointerException.
        this.properties= new HashMap<String, Serializable>(properties);
    }

    @Override
    public Map<String, Serializable> getProperties() {
        return properties;
    }

    /**
     * By default this method does no validations. This can be overridden
     * by datacollector implementations to execute business logic to validate
     * property inputs.
     * 
     * @throws ImportProcessingError
     */
    @Override
    public void validateProperties() throws ImportProcessingError {}

    @Override
    /**
     * This method can be called multiple times if desired (e.g. make the client do the
     * 1st analyze pass, process the user feedback, servce the data to the user, then
     * if the user wants further analysis and data validation call this method again).
     * <strong>NOTE:</strong> the implementation is <strong>NOT</strong> required to
     * save the results of previous analysis passes.
     */
    public final void analyzeData() throws Throwable {
        // Long.MAX_VALUE serves as "no row limit".
        analyzeData(Long.MAX_VALUE);
    }

    @Override
    public final void analyzeData(long stopAfterDataRows) throws Throwable {
        // Validation runs before every pass, so an override can stop any analysis by throwing
        // ImportProcessingError.
        validateProperties();
        analyzeDataImpl(stopAfterDataRows);
    }

    @Override
    public int getNumberOfBlankRows() {
        return numberOfBlankRows;
    }

    public void setNumberOfBlankRows(int rows) {
        this.numberOfBlankRows= rows;
    }

    protected abstract void analyzeDataImpl(long stopAfterDataRows) throws Throwable;

    protected List<ColumnDescriptor> createDummyHeaders(int headersNeeded) {
        return createDummyHeaders(0, headersNeeded);
    }

    protected List<ColumnDescriptor> createDummyHeaders(int startColumnNumber, int headersNeeded) {
        List<ColumnDescriptor> results= new ArrayList<ColumnDescriptor>();

        // Header names are 1-based: index 0 gives "Column1" and index 2 gives "Column3".
        for (int index= startColumnNumber; index < headersNeeded; index++) {
            int displayValue= index + 1;
            String headerName= MessageFormat.format("Column{0}", Integer.valueOf(displayValue));
            ColumnDescriptor descriptor= new ColumnDescriptor(headerName);
            results.add(descriptor);
        }

        return results;
    }

    protected void padDataRows(ImportSourceData importSourceData, int expectedNumberOfColumns) {
        List<IRowData<?>> rows= importSourceData.getData();
        for (IRowData<?> row : rows) {
            padDataRow(row, expectedNumberOfColumns);
        }
    }

    protected void padDataRow(IRowData<?> row, int expectedNumberOfColumns) {
        int amtToPad= expectedNumberOfColumns - row.size();
        row.padRowData(amtToPad);
    }

    protected List<ColumnDescriptor> createColumnDescriptors(String... columnNames) {
        List<ColumnDescriptor> result= new ArrayList<ColumnDescriptor>();

        if (columnNames == null || columnNames.length == 0) {
            return result;
        }

        int columndIndex= 0;
        for (String name : columnNames) {
            String originalName = StringMethods.stripQuotes(name);
            // Requires setTargetColumnProvider to have been called first, otherwise this throws
            // NullPointerException.
            ColumnDescriptor descriptor= columnProvider.getColumnDescriptor(originalName);
            
            // use the column name if there is no name mapping
            if(descriptor == null) {
                // Unmapped columns keep the stripped source name and record their position among
                // all the given names.
                descriptor= new ColumnDescriptor(originalName);
                // save off source column name and index
                descriptor.setOriginalColumnName(originalName);
                descriptor.setOriginalColumnIndex(columndIndex);
                result.add(descriptor);
            }
            // use the name mapping of the provided column
            else {
                // making a copy to avoid changing the source descriptor
                descriptor= descriptor.copy();
                // save off current column index
                descriptor.setColumnIndex(columndIndex);
                result.add(descriptor);
            }
            // The index advances for mapped and unmapped names alike, so it always equals the
            // name's position in columnNames.
            columndIndex++;
        }

        return result;
    }

    protected void padDataRow(List<Serializable> row, int expectedNumberOfColumns) {
        int amtToPad= expectedNumberOfColumns - row.size();
        // Rows already at or beyond the expected width get a negative count and are left as they
        // are. They are never truncated.
        for (int index= 0; index < amtToPad; index++) {
            row.add("");
        }
    }

    /**
     * Replaces the delimiter inside each quoted value of the row with the
     * multi-value column delimiter and drops the surrounding quotes.
     */
    protected String formatQuotedMultiValuedColumnData(String row, String delimiterToUse, Pattern quotedTextPattern) {
        // The matcher scans the original row, so earlier replacements in updatedRow do not shift
        // later matches.
        Matcher matcher = quotedTextPattern.matcher(row);
        String updatedRow = row;
        while (matcher.find()) {
            String fullDataToBeReplaced = matcher.group();
            String replacementString = matcher.group(1);
            Delimiter replacementDelimiter = Delimiter.selectMultiValueColumnDelimiter(delimiterToUse);
            replacementString = replacementString.replace(delimiterToUse, replacementDelimiter.getDelimiter());
            // String.replace changes every occurrence of the quoted text. With delimiter ",", the
            // row a,"b,c",d becomes a, then b and c joined by the multi-value delimiter, then ,d.
            updatedRow = updatedRow.replace(fullDataToBeReplaced, replacementString);
        }
        return updatedRow;
    }
}
