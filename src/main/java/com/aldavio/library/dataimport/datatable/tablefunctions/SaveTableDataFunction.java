package com.aldavio.library.dataimport.datatable.tablefunctions;

import com.indigo.utils.format.NumberFormatFactory;
import com.indigo.utils.gui.LayoutUtilities;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.ExtensionFilter;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.common.ui.components.MappedFieldComboBox;
import com.aldavio.library.dataimport.common.util.Delimiter;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.beans.IRowData;
import com.aldavio.library.dataimport.configuration.configdata.MergeColumnConfig;
import com.aldavio.library.dataimport.configuration.configdata.MergeColumnsConfig;
import com.aldavio.library.dataimport.datatable.ImportDataTableComponent;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;
import com.aldavio.library.util.SimpleExecutorServices;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileFilter;

/**
 * An action used to save the data of the ImportDataTable to a file
 * The user will be prompted to specify the location and name of the file being
 * saved and the delimiter to be used for fields (columns).
 */
public class SaveTableDataFunction extends AbstractToolbarFunction {
    private static final String ACTION_NAME = "Export Data";
    private static final String FILE_CHOOSER_TITLE = "Export table data to file...";

    private static final ExtensionFilter DEFAULT_FILTER = new ExtensionFilter("Comma separated value files (*.csv)", new String[]{".csv"});
    private static final FileFilter ALL_FILES_FILTER = new ExtensionFilter("All files (*.*)", new String[]{".*"});
    /**
     * DEFAULT_FILTER is listed first. ALL_FILES_FILTER must stay this same instance, because it is
     * matched by identity when an extension is added.
     */
    private static final FileFilter[] filters = new FileFilter[]{
            DEFAULT_FILTER,
            new ExtensionFilter("Text files (*.txt)", new String[]{".txt"}),
            ALL_FILES_FILTER
    };

    private ExportFileAccessory optionsAccessory;

    public SaveTableDataFunction(AbstractTargetColumnProvider columnProvider, ImportDataTableComponent table) {
        super(ACTION_NAME, columnProvider, table);
        standardFunction = true;
    }

    @Override
    protected Icon getActionIcon() {
        return UIProperties.IMAGES.SAVE_ICON;
    }

    @Override
    protected boolean isDataTableDependantFunction() {
        return true;
    }

    @Override
    protected String getActionDescription() {
        return "Export table data to a file.";
    }

    /**
     * Save the table's data into a file
     */
    @Override
    protected void executeImpl() {
        int rowsCount = dataTable.getRowCount();
        // An empty table shows an error, and no file chooser opens.
        if (rowsCount == 0) { //warn users that there is no data in the table to be saved
            MessageAlerts.showErrorDialog(dataTable.getContentPanel(), "There is currently no data in the table", "Validation error...");
            return;
        }

        // A new accessory is made on every export, so the options start again at their defaults,
        // with headers set to Yes.
        optionsAccessory = new ExportFileAccessory();

        //present a dialog where users can choose a destination filename
        final JFileChooser chooser = ComponentFactory.createFileChooser(FILE_CHOOSER_TITLE, false, 1,
                0, optionsAccessory, DEFAULT_FILTER, filters);
        if (chooser.showSaveDialog(dataTable.getContentPanel()) != JFileChooser.APPROVE_OPTION) {
            return;
        }

        //obtain the file name
        File selectedFile = chooser.getSelectedFile();
        String filePath = selectedFile.getAbsolutePath();

        //validate whether the file name has an extension or not; if not, add the default extension
        int pivot = selectedFile.getName().lastIndexOf(".");
        // With no dot in the file name, the first extension of the chosen filter is appended, so
        // "report" saved under the text filter becomes "report.txt".
        if (pivot < 0) { //update the file name with the default extension
            //check if we have a filter...iff this is the case, then use the extension specified in the filter
            FileFilter selectedFilter = chooser.getFileFilter();
            if (selectedFilter instanceof ExtensionFilter) { //use a specific extension depending on the filter selected
                ExtensionFilter filter = (ExtensionFilter) selectedFilter;
                // "All files" has no usable extension, so the .csv of the default filter is used
                // instead.
                if (filter == ALL_FILES_FILTER) { //use the default extension for all files
                    filter = DEFAULT_FILTER;
                }

                String[] extensions = filter.getExtensions();
                if (extensions != null) {
                    String firstExt = extensions[0];
                    filePath = MessageFormat.format("{0}{1}", filePath, firstExt); //formatted file name
                    selectedFile = new File(filePath);
                }
            }
        }

        if (selectedFile.exists()) { //confirm
            String message = "The selected file already exist.\n\nAre you sure you want to overwrite this file with the new data?";
            int response = MessageAlerts.confirmInputYesNo(dataTable.getContentPanel(), "Confirm overwrite...", StringMethods.formatHtml(message));
            // Any answer other than 0 cancels the export and leaves the existing file as it was.
            if (response != 0) {
                return;
            }
        }

        String fieldDelimiter = optionsAccessory.getDelimiter(); //extract the delimiter that has been selected
        //if there are any fields that are being merged, make sure that the selected delimiter is not used for those being merged!
        Set<String> mergingDelimiters = collectMergingDelimiters();
        // Merged values are joined with their own separators. An export delimiter equal to one of
        // them is rejected before any file is written.
        if (mergingDelimiters.contains(fieldDelimiter)) {
            String message = MessageFormat.format("The delimiter {0} is being used as a delimiter for merged data.", Delimiter.fromDelimiterCharacter(fieldDelimiter));
            MessageAlerts.showErrorDialog(dataTable.getContentPanel(), message, "Validation Error...");
            return;
        }
        boolean includeHeaders = optionsAccessory.shouldIncludeHeaders(); //whether the column headers should be displayed or not


        //we should be ok at this point...go ahead and save
        saveData(selectedFile, fieldDelimiter, includeHeaders);
    }

    /**
     * Collects a list of all merging delimiters used by any of the merging columns
     *
     * @return a set containing the unique delimiter characters
     */
    private Set<String> collectMergingDelimiters() { //find out whether any of the delimiters that were selected are used by merging fields
        // Returns an empty set when no merge config exists, so the check above passes.
        Set<String> delimiters = new HashSet<String>();
        MergeColumnsConfig mergeColumnsConfig = importOptions.getMergeColumnsConfig();
        if (mergeColumnsConfig == null) {
            return delimiters;
        }

        Map<String, MergeColumnConfig> configsMap = mergeColumnsConfig.getMergeConfigs();
        if (configsMap.isEmpty()) {
            return delimiters;
        }

        for (MergeColumnConfig config : configsMap.values()) {
            String delimiter = config.getSeparator();
            delimiters.add(delimiter);
        }

        return delimiters;
    }

    /**
     * Dumps the data from the table into the specified file
     *
     * @param selectedFile  the file on disk where the data should be written
     * @param delimiter     the delimiter characters between fields
     * @param includeHeader whether or not to include a header line
     */
    private void saveData(final File selectedFile, final String delimiter, final boolean includeHeader) {
        // A null file does nothing, and no start is broadcast.
        if (selectedFile == null) {
            return;
        }

        // The start is broadcast here on the calling thread. The completion or error is broadcast
        // later from the background thread.
        broadcastProcessStarted("Saving data file ...");

        //dump the contents of the table into the specified file
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean success = true;
                int lineCount = 0;
                PrintWriter out = null;
                try {
                    // FileWriter truncates an existing file, which is why overwriting is confirmed
                    // first.
                    out = new PrintWriter(new FileWriter(selectedFile));                                        

                    List<ColumnDescriptor> descriptors = dataTable.getTableColumnDescriptors(); //collect the columns that should be printed
                    int columnCount = descriptors.size();

                    if (includeHeader) {
                        //write out the header
                        int index = 0;
                        StringBuilder builder = new StringBuilder();
                        for (ColumnDescriptor descriptor : descriptors) {
                            builder.append(descriptor.getColumnDisplayName( ));
                            // Delimiters go only between fields, never after the last one: A, B, C
                            // with "," gives "A,B,C".
                            if (index + 1 < columnCount) { //add a delimiter only if this is not the last element
                                builder.append(delimiter);
                            }
                            index++;
                        }
                        String str = builder.toString();
                        out.println(str);
                        lineCount++;
                    }

                    // Starts as an empty map, so with no merges every lookup below returns null
                    // and values are written as they are.
                    Map<String, MergeColumnConfig> configsMap = new HashMap<String, MergeColumnConfig>();
                    MergeColumnsConfig mergeColumnsConfig = importOptions.getMergeColumnsConfig();
                    if (mergeColumnsConfig != null) {
                        Map<String, MergeColumnConfig> map = mergeColumnsConfig.getMergeConfigs();
                        if (map != null) {
                            configsMap = map;
                        }
                    }

                    //print each line of data from the table
                    List<IRowData<?>> tableData = dataTable.getData();                   
                    for (IRowData<?> rowData : tableData) {
                        StringBuilder builder = new StringBuilder();
                        //go through each column and add the data
                        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
                            ColumnDescriptor descriptor = descriptors.get(columnIndex);

                            //obtain the value of the current cell
                            String columnName = descriptor.getColumnName();
                            // The cell is read by column name, so the output follows the order of
                            // the table's column descriptors.
                            String datum = rowData.getValue(columnName);

                            //if this was a merging column, or the value holds the delimiter, a quote or a line break, surround the value with ""
                            MergeColumnConfig config = configsMap.get(columnName);
                            if (config == null && (datum == null || !datum.matches("(?s).*(" + Pattern.quote(delimiter) + "|[\"\r\n]).*"))) {
                                builder.append(datum);
                            } else {
                                // Such values are wrapped in double quotes, their own quotes
                                // doubled, so their inner separators stay inside one field.
                                builder.append("\"").append(String.valueOf(datum).replace("\"", "\"\"")).append("\"");
                            }

                            if (columnIndex + 1 < columnCount) { //add a delimiter only if this is not the last element
                                builder.append(delimiter);
                            }
                        }

                        //write the line into the target file
                        out.println(builder.toString());
                        // The count includes the header line, so a header plus 10 rows reports 11
                        // lines.
                        lineCount++;
                    }

                    out.flush();
                    if (out.checkError()) {
                        throw new IOException("Error writing to " + selectedFile.getAbsolutePath());
                    }
                } catch (Throwable t) {
                    // Clearing success stops the finally block from also reporting completion,
                    // while the writer is still closed there.
                    success = false;
                    String error = MessageFormat.format("Problem writing file: {0}", t.getMessage());
                    broadcastProcessError(error, "saveData", t);
                    return;
                } finally {
                    if (out != null) {
                        try {
                            // A failure on close is ignored; by then the data was flushed or the
                            // error already reported.
                            out.close();
                        } catch (Throwable t) {
                            //do nothing...
                        }
                    }

                    if (success) {
                        NumberFormat qtyFormat = NumberFormatFactory.createQuantityFormat();
                        String message = MessageFormat.format("Successfully saved {0} lines to {1}.",
                                qtyFormat.format(lineCount), selectedFile.getAbsolutePath());
                        broadcastProcessCompleted(message);
                    }
                }
            }
        };

        // Writing runs off the Swing event thread so a large table does not freeze the UI.
        SimpleExecutorServices.runInNonEDT(runnable, false);
    }

    private class ExportFileAccessory extends JPanel {
        private static final long serialVersionUID = 1L;

        private MappedFieldComboBox delimiterSelector;
        private JRadioButton rbIncludeHeaders_Yes, rbInclumnHeaders_No;

        public ExportFileAccessory() {
            createAccessoryComponents();
            layoutComponents();
        }

        /**
         * @return true if the column names should be included as headers in the saved file; false otherwise
         */
        public boolean shouldIncludeHeaders() {
            // Defaults to true, because Yes is preselected when the accessory is built.
            return rbIncludeHeaders_Yes.isSelected();
        }

        public String getDelimiter() {
            // The mapped delimiter string is returned, and this is what is compared with the merge
            // separators.
            return delimiterSelector.getSelectedValue();
        }

        private void createAccessoryComponents() {
            delimiterSelector = new MappedFieldComboBox(Delimiter.getFieldsData());
            delimiterSelector.setToolTipText(StringMethods.formatHtml("Select delimiter character to be used to separate the table data in a file."));

            ButtonGroup group = new ButtonGroup();
            rbIncludeHeaders_Yes = ComponentFactory.createRadioButton(group, "Yes");
            rbInclumnHeaders_No = ComponentFactory.createRadioButton(group, "No");
            rbIncludeHeaders_Yes.setSelected(true);
        }

        private void layoutComponents() {
            setLayout(new BorderLayout(2, 2));
            setBorder(ComponentFactory.createPartialEtchedBorder("Export Options"));

            JPanel panel = new JPanel();
            panel.add(new JLabel("Delimiter:"));
            panel.add(delimiterSelector);
            panel.add(new JLabel("Include Headers:"));

            JPanel buttonHolder = new JPanel(new GridLayout(1, 2, 5, 2));
            buttonHolder.add(rbIncludeHeaders_Yes);
            buttonHolder.add(rbInclumnHeaders_No);

            panel.add(buttonHolder);
            // Two rows of two cells: the delimiter label and combo, then the headers label and
            // button holder. The panel must hold exactly these four components.
            LayoutUtilities.makeCompactGrid(panel, 2, 2, 6, 2);

            //layout the panel
            add(panel, BorderLayout.NORTH);
        }
    }
}
