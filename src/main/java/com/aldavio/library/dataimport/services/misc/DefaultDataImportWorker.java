/*
 * Shows the result of a data transform run in the import screen's status bar and data table. The
 * base worker calls onProcessStart and onProcessComplete around transformData in doInBackground.
 * On success it then calls processResultsOnEDT, which refreshes the table and reports the row
 * count; on failure it calls reportErrorOnEDT. Warnings from the matrix turn the status into a
 * notice and open a dialog that lists them.
 */
package com.aldavio.library.dataimport.services.misc;

import com.indigo.neuron.gui.ProgressComboBox;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.ui.ImportConfigStatusBar;
import com.aldavio.library.dataimport.datatable.ImportDataTableComponent;
import com.aldavio.library.dataimport.services.beans.IDataTransformMatrix;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class DefaultDataImportWorker extends AbstractDataImportSwingWorker
{
    protected ImportConfigStatusBar msgStatusBar = ImportConfigStatusBar.getInstance();

    private ImportDataTableComponent dataTable;

    public DefaultDataImportWorker(IDataTransformMatrix transformMatrix,
                                   ImportDataTableComponent dataTable,
                                   Component parentComponent)
    {
        super(transformMatrix);

        this.dataTable = dataTable;
    }

    /**
     * Runs only after transformData returned without throwing, so the matrix holds the converted
     * data and any warnings.
     */
    protected void processResultsOnEDT()
    {
        dataTable.updateTable(transformMatrix);

        int rowCount = transformMatrix.getConvertedDataSize();
        String rowCountDisplay = StringMethods.QTY_FORMAT.format(rowCount);

        List<String> transformWarnings = transformMatrix.getTransformWarnings();

        String statusMessage = MessageFormat.format("Number of rows sucessfully loaded: {0}", rowCountDisplay);

        // A null warning list and an empty one both take the plain status branch.
        if (transformWarnings != null && !transformWarnings.isEmpty())
        {
            int warningsCount = transformWarnings.size();
            String warningCountDisplay = StringMethods.QTY_FORMAT.format(warningsCount);

            // One warning gives "... with 1 warning" and three give "... with 3 warnings". The
            // title check below uses > 1, which agrees because this branch only sees one or more
            // warnings.
            String desc = (warningsCount == 1) ? "warning" : "warnings";

            statusMessage = MessageFormat.format("{0} with {1} {2}",
                                                 statusMessage,
                                                 warningCountDisplay,
                                                 desc);

            msgStatusBar.setStatusMessage(ProgressComboBox.MessageType.NOTICE, statusMessage);

            List<String> displayMessages = new ArrayList<String>();

            // Each warning gets a "- " prefix, and the lines are joined with newlines for the
            // dialog's details.
            for (String warning : transformWarnings)
                displayMessages.add(MessageFormat.format("- {0}", warning));


            String title = (warningsCount > 1) ? "Transform Warnings ..." : "Transform Warning ...";

            String message = "Data Transform actions completed with the following warnings...";

            String details = StringMethods.buildDisplayValue("\n", displayMessages.toArray(new String[0]));

            MessageAlerts.showWarningWithDetails(dataTable.getContentPanel(), title, message, details);
        }
        else
        {
            msgStatusBar.setStatusMessage(statusMessage);
        }
    }

    protected void onProcessStart()
    {
        msgStatusBar.setProgressDisplay("Analyzing data source...");
    }

    /**
     * The base class calls this from a finally block, so the progress display stops on both
     * success and failure.
     */
    protected void onProcessComplete()
    {
        msgStatusBar.stopProgressDisplay();
    }

    /**
     * Only the message is shown; the throwable is not used here.
     */
    protected void reportErrorOnEDT(String message, Throwable throwable)
    {
        msgStatusBar.setStatusMessage(ProgressComboBox.MessageType.ERROR, message);
    }
}
