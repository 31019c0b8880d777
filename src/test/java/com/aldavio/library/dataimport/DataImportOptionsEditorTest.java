/*
 * Drives the options editor with a two-row CSV. After set, the editor previews the file into its
 * data table, Export Data writes the table back out, and get returns the edited profile. The test
 * polls from the test thread, doing each Swing read inside invokeAndWait, until the table shows
 * both rows. It then checks how columns are split between the row header table and the main table.
 * Export is clicked with invokeLater so that its modal save dialog can be found and approved from
 * the test thread, and the written file is polled until it matches. Last, it checks that get
 * returns a separate object and that the profile passed to set is unchanged.
 */
package com.aldavio.library.dataimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.aldavio.library.dataimport.configuration.DataImportOptionsEditor;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.configuration.configdata.FileDataImportConfig;

import com.jidesoft.grid.TableScrollPane;

import configdescriptor.example.ExampleTradeImportCustomizer;

/** The options editor: a profile in, Preview fills the data table from the file, the edited profile out. */
public class DataImportOptionsEditorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The rows of the data table (the table with a Symbol column). */
    private static int dataRows(Component component) {
        // Keeps the largest row count of any JTable in the tree whose model has a Symbol column,
        // so the result stays 0 until the preview has filled the data table.
        int rows = 0;
        if (component instanceof JTable) {
            JTable table = (JTable) component;
            for (int column = 0; column < table.getModel().getColumnCount(); column++) {
                if ("Symbol".equals(table.getModel().getColumnName(column))) {
                    rows = table.getRowCount();
                }
            }
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                // Taking the maximum over all children means a deeper table with more rows wins
                // over an outer one.
                rows = Math.max(rows, dataRows(child));
            }
        }
        return rows;
    }

    /** The first component of this type (and, for a button, with this action name) under the component. */
    private static <T extends Component> T find(Component component, Class<T> type, String actionName) {
        // A non-null action name makes the match cast to AbstractButton, so names apply only to
        // button searches, and a button without an Action never matches a name.
        if (type.isInstance(component) && (actionName == null
                || (((AbstractButton) component).getAction() != null
                        && actionName.equals(((AbstractButton) component).getAction().getValue(Action.NAME))))) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type, actionName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void previewFillsTheTableAndTheEditorWorksOnACopy() throws Exception {
        // The second data row's first value holds the delimiter and is quoted in the file, so it
        // must stay one field, MSFT, Inc, for the table to show exactly two rows.
        File file = DataImportPluginTest.write(folder, "Symbol,Side,Quantity,Price\nIBM,Buy,100,131.5\n\"MSFT, Inc\",Sell,250,402.25\n");
        final FileDataImportConfig profile = DataImportPluginTest.profile(file.getPath());
        final DataImportOptionsEditor[] editor = new DataImportOptionsEditor[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                editor[0] = new DataImportOptionsEditor();
                editor[0].setImportEditorCustomizer(new ExampleTradeImportCustomizer());
                // The editor component is built before set is called, so the profile is loaded
                // into a component that already exists.
                editor[0].getEditorComponent();
                editor[0].set(profile);
            }
        });
        final int[] rows = new int[1];
        // The table may fill after set returns, so the test polls up to about 10 seconds until two
        // data rows appear.
        for (int i = 0; i < 100 && rows[0] < 2; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    rows[0] = dataRows(editor[0].getEditorComponent());
                }
            });
        }
        assertEquals(2, rows[0]);
        // after the table's structure changed, the row header table holds the header column, the main table the others
        final TableScrollPane pane = find(editor[0].getEditorComponent(), TableScrollPane.class, null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertEquals(1, pane.getRowHeaderTable().getColumnCount());
                assertEquals(pane.getMainTable().getModel().getColumnCount() - 1, pane.getMainTable().getColumnCount());
            }
        });

        // Export Data writes the table's rows to the file picked in its save dialog (.csv added)
        final AbstractButton export = find(editor[0].getEditorComponent(), AbstractButton.class, "Export Data");
        // invokeLater is used because the click opens a modal save dialog and would not return
        // until that dialog closed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                export.doClick();
            }
        });
        JFileChooser chooser = null;
        // Polls up to about 10 seconds for a showing window that contains a JFileChooser.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && chooser == null) {
                    chooser = find(window, JFileChooser.class, null);
                }
            }
        }
        final JFileChooser saveDialog = chooser;
        final File exported = new File(folder.getRoot(), "rows.csv");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // approveSelection closes the save dialog with the file rows selected, as a Save
                // click would.
                saveDialog.setSelectedFile(new File(folder.getRoot(), "rows"));
                saveDialog.approveSelection();
            }
        });
        // a value holding the delimiter is written quoted
        String expected = "Symbol,Side,Quantity,Price\nIBM,Buy,100,131.5\n\"MSFT, Inc\",Sell,250,402.25\n".replace("\n", System.lineSeparator());
        // The expected text uses the platform line separator; the file is read as UTF-8 and polled
        // until it equals that text or about 10 seconds pass.
        String written = "";
        for (int i = 0; i < 100 && !expected.equals(written); i++) {
            Thread.sleep(100);
            written = exported.exists() ? new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8) : "";
        }
        assertEquals(expected, written);
        final AbstractDataImportConfig[] edited = new AbstractDataImportConfig[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    // get may throw a checked exception, which is rethrown unchecked so that it
                    // can leave the Runnable.
                    edited[0] = (AbstractDataImportConfig) editor[0].get();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        // The edited profile must be a different object that keeps the template file, uses a comma
        // delimiter and takes the four header names as its defined data table columns.
        assertNotSame(profile, edited[0]);
        assertEquals(file.getPath(), ((FileDataImportConfig) edited[0]).getTemplateFileName());
        assertEquals(",", edited[0].getDataSourceProperties().get("FileDelimiter"));
        assertEquals(Arrays.asList("Symbol", "Side", "Quantity", "Price"), edited[0].getDefinedDataTableColumns());
        // the caller's profile took none of the editor's changes
        assertEquals(0, profile.getCustomImportDataOptions().size());
        // The original still has zero custom import options and no longer equals the edited copy.
        assertFalse(profile.equals(edited[0]));
    }
}
