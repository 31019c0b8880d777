/*
 * Tests the modal data import editor viewer without a processor: validation on Load, the save
 * question for a changed profile, a read-only user, and reopening and closing the dialog. All
 * tests share one profiles manager, built lazily on a class-wide store folder, while each test
 * writes its CSV into its own temporary folder. The viewer is built and configured on the event
 * thread and shown with invokeLater so that its modal dialog does not block the test thread. The
 * dialog's answer comes back through a one-element int array that starts at -99 and is polled
 * until the dialog writes the real response. find, awaitOptionPane and answer are public and
 * static, and DataImportEditorRunTest reuses them.
 */
package com.aldavio.library.dataimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.aldavio.configuration.ConfigManager;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.library.dataimport.configuration.DataImportEditorViewer;
import com.aldavio.library.dataimport.configuration.DataImportOptionsEditor;
import com.aldavio.library.dataimport.configuration.configdata.FileDataImportConfig;
import com.aldavio.library.dataimport.persist.DataImportManagerFactory;
import com.aldavio.library.dataimport.persist.IDataImportProfilesManager;
import com.aldavio.utils.role.IAccessControlPlugin;

import configdescriptor.MailServerConfigDescriptor;
import configdescriptor.example.ExampleTradeImportConfigDescriptor;
import configdescriptor.example.ExampleTradeImportCustomizer;

/** The modal editor: OK refuses a bad option with its message, and saves a changed profile once confirmed. */
public class DataImportEditorViewerTest {

    /**
     * A new folder for each test, holding the CSV files that its profiles point to.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One folder for the whole class, because profilesManager builds its store only on the first
     * call.
     */
    @ClassRule
    public static TemporaryFolder store = new TemporaryFolder();

    /**
     * Set by the first call to profilesManager and reused by every later test in the class.
     */
    private static IDataImportProfilesManager profiles;

    /**
     * Depth-first search for the first component of the type. With a non-null text, a JComboBox
     * must hold that text as its first item, and any other match is cast to AbstractButton and
     * compared by button text. Text may therefore only be given when searching for combos or
     * buttons; for example, find(window, AbstractButton.class, "Load") returns the first button
     * labelled Load.
     */
    public static <T> T find(Component component, Class<T> type, String text) {
        if (type.isInstance(component) && (text == null || text.equals(component instanceof JComboBox
                ? ((JComboBox<?>) component).getItemAt(0) : ((AbstractButton) component).getText()))) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The option pane of the showing dialog with this title. */
    public static JOptionPane awaitOptionPane(final String title) throws Exception {
        // A one-element array lets the event-thread Runnable hand the pane back; polling stops at
        // the first match or after 100 rounds of 100 ms, and null is returned if no such dialog
        // showed.
        final JOptionPane[] pane = new JOptionPane[1];
        for (int i = 0; i < 100 && pane[0] == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    for (Window window : Window.getWindows()) {
                        // Dialogs are matched by exact title, such as Validation Error ... or
                        // Profile Desk modified...; if several match in one round, the last one
                        // found wins.
                        if (window.isShowing() && window instanceof JDialog && title.equals(((JDialog) window).getTitle())) {
                            pane[0] = find(window, JOptionPane.class, null);
                        }
                    }
                }
            });
        }
        return pane[0];
    }

    public static void answer(final JOptionPane pane, final int value) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // A dialog built by the JOptionPane static methods closes when this value is set,
                // and the boxed Integer becomes its answer, such as YES_OPTION or NO_OPTION.
                pane.setValue(Integer.valueOf(value));
            }
        });
    }

    /** The profiles manager of an app id is made once and follows the manager it was made with: one store for the class. */
    private static IDataImportProfilesManager profilesManager() throws Exception {
        if (profiles == null) {
            // The global factory is pointed at the class store before getProfilesManager runs, so
            // the manager it returns works on that store.
            ConfigManager manager = new ConfigManager(store.getRoot());
            manager.registerConfigDescriptor(new ExampleTradeImportConfigDescriptor());
            ConfigManagerFactory.getInstance().setConfigManager(manager);
            profiles = DataImportManagerFactory.getProfilesManager(ExampleTradeImportConfigDescriptor.APP_ID);
        }
        return profiles;
    }

    /** A viewer of the profile Desk, made on the event thread, with this access-control class. */
    private static DataImportEditorViewer viewer(final FileDataImportConfig profile, final Class<? extends IAccessControlPlugin> aclProviderClass)
            throws Exception {
        final IDataImportProfilesManager profiles = profilesManager();
        final DataImportEditorViewer[] viewer = new DataImportEditorViewer[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DataImportOptionsEditor editor = new DataImportOptionsEditor();
                editor.setImportEditorCustomizer(new ExampleTradeImportCustomizer());
                // A null class means no access-control plugin; the read-only test passes
                // MailServerConfigDescriptor.class here instead.
                viewer[0] = new DataImportEditorViewer(profiles, editor, aclProviderClass);
                viewer[0].configureGUI("Desk", profile);
            }
        });
        return viewer[0];
    }

    /** Shows the viewer from the event thread; the answer lands in response[0] once the dialog closes. */
    private static void show(final DataImportEditorViewer viewer, final int[] response, final boolean shortForm) {
        // -99 marks no answer yet; it is reset before every showing, so awaitAnswer waits for this
        // showing and not an earlier one.
        response[0] = -99;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // showDialog blocks until the modal dialog closes, which is why it runs later on
                // the event thread; the short form passes only the title, the long form also Desk
                // and false.
                response[0] = shortForm ? viewer.showDialog(null, "Trades") : viewer.showDialog(null, "Trades", "Desk", false);
            }
        });
    }

    private static void clickLoad(final DataImportEditorViewer viewer) throws Exception {
        // Waits 1.5 seconds for the shown dialog, then clicks Load later on the event thread so
        // that any modal question it opens does not block the caller.
        Thread.sleep(1500);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                find(viewer, AbstractButton.class, "Load").doClick();
            }
        });
    }

    private static void awaitAnswer(int[] response) throws Exception {
        // Polls for up to about 10 seconds and returns quietly on timeout, leaving -99 for the
        // caller's assertion to catch.
        for (int i = 0; i < 100 && response[0] == -99; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void okRefusesABadOptionThenSavesTheChangedProfile() throws Exception {
        final IDataImportProfilesManager profiles = profilesManager();
        File file = DataImportPluginTest.write(folder, "Symbol,Side,Quantity,Price\nIBM,Buy,100,131.5\n");
        final FileDataImportConfig bad = DataImportPluginTest.profile(file.getPath());
        // Without FilePrefix the profile fails validation on Load, and the refusal message must
        // name the missing prefix.
        bad.getDataSourceProperties().remove("FilePrefix");
        final FileDataImportConfig good = DataImportPluginTest.profile(file.getPath());

        // One-element arrays let the anonymous Runnables read the viewer and write the response.
        final DataImportEditorViewer[] viewer = { viewer(bad, null) };
        final int[] response = { -99 };
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                response[0] = viewer[0].showDialog(null, "Trades", "Desk", true);
            }
        });
        Thread.sleep(500);
        // The same Runnable clicks Load twice: once to be refused, and once after the good profile
        // has been configured.
        final Runnable clickLoad = new Runnable() {
            public void run() {
                find(viewer[0], AbstractButton.class, "Load").doClick();
            }
        };
        SwingUtilities.invokeLater(clickLoad);
        JOptionPane refusal = awaitOptionPane("Validation Error ...");
        assertTrue(String.valueOf(refusal.getMessage()), String.valueOf(refusal.getMessage()).contains(
                "The File Prefix is not specified."));
        // Answering OK closes only the error message; the editor dialog stays open, so the same
        // viewer can take the good profile.
        answer(refusal, JOptionPane.OK_OPTION);

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                viewer[0].configureGUI("Desk", good);
            }
        });
        Thread.sleep(1500);
        SwingUtilities.invokeLater(clickLoad);
        // This time Load leads to the question titled Profile Desk modified..., and Yes is
        // expected to save the profile.
        answer(awaitOptionPane("Profile Desk modified..."), JOptionPane.YES_OPTION);
        // Waits up to about 10 seconds until the dialog has answered YES and the profile Desk can
        // be read back; its columns must match the CSV header.
        for (int i = 0; i < 100 && (response[0] != JOptionPane.YES_OPTION || profiles.getDataImportConfigs("Desk") == null); i++) {
            Thread.sleep(100);
        }
        assertEquals(JOptionPane.YES_OPTION, response[0]);
        assertEquals(Arrays.asList("Symbol", "Side", "Quantity", "Price"),
                profiles.getDataImportConfigs("Desk").getDefinedDataTableColumns());
    }

    @Test
    public void aReadOnlyUserIsNotAskedToSaveTheProfileThroughTheShortShowDialog() throws Exception {
        File file = DataImportPluginTest.write(folder, "Symbol,Side,Quantity,Price\nIBM,Buy,100,131.5\n");
        // MailServerConfigDescriptor.class serves as the access-control class; no option pane is
        // answered in this test, so Load alone must close the dialog.
        DataImportEditorViewer viewer = viewer(DataImportPluginTest.profile(file.getPath()), MailServerConfigDescriptor.class);
        int[] response = new int[1];
        show(viewer, response, true);
        clickLoad(viewer);
        awaitAnswer(response);
        // accepted without the question whether to save the profile
        assertEquals(JOptionPane.YES_OPTION, response[0]);
    }

    @Test
    public void aViewerShownAgainKeepsItsLayoutAndAnswersCancelWhenClosedFromItsFrame() throws Exception {
        File file = DataImportPluginTest.write(folder, "Symbol,Side,Quantity,Price\nIBM,Buy,100,131.5\n");
        final DataImportEditorViewer viewer = viewer(DataImportPluginTest.profile(file.getPath()), null);
        int[] response = new int[1];
        // The first showing is accepted through Load, and then the same viewer is shown a second
        // time.
        show(viewer, response, false);
        clickLoad(viewer);
        awaitAnswer(response);
        assertEquals(JOptionPane.YES_OPTION, response[0]);

        show(viewer, response, false);
        Thread.sleep(1000);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Two components after the second showing mean that showing again added nothing to
                // the viewer's layout.
                assertEquals(2, viewer.getComponentCount());
                Window window = SwingUtilities.getWindowAncestor(viewer);
                // Dispatching WINDOW_CLOSING acts like the frame's close button, after which the
                // dialog must answer CANCEL_OPTION.
                window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            }
        });
        awaitAnswer(response);
        assertEquals(JOptionPane.CANCEL_OPTION, response[0]);
    }
}
