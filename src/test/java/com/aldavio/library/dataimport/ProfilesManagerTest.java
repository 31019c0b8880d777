/*
 * Saves two profiles through the example application's profile store, deletes one, and checks
 * listener notices, a stored template file name and the profiles that remain. Notices are
 * collected in a CopyOnWriteArrayList and waited for by polling, so the test holds whether they
 * arrive on this thread or another.
 */
package com.aldavio.library.dataimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.aldavio.configuration.ConfigManager;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.library.dataimport.configuration.configdata.FileDataImportConfig;

import com.aldavio.library.dataimport.persist.DataImportManagerFactory;
import com.aldavio.library.dataimport.persist.IDataImportProfilesManager;
import com.aldavio.library.dataimport.persist.ImportDataProfileListener;

import configdescriptor.example.ExampleTradeImportConfigDescriptor;

/** The profile store of an import application: save, read, delete, and its listeners told. */
public class ProfilesManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedAndDeletedProfilesReachTheListeners() throws Exception {
        ConfigManager manager = new ConfigManager(folder.getRoot());
        manager.registerConfigDescriptor(new ExampleTradeImportConfigDescriptor());
        ConfigManagerFactory.getInstance().setConfigManager(manager);
        IDataImportProfilesManager profiles = DataImportManagerFactory.getProfilesManager(ExampleTradeImportConfigDescriptor.APP_ID);
        // CopyOnWriteArrayList lets a notifying thread append while the test thread reads size and
        // entries, with no extra locking.
        final List<String> told = new CopyOnWriteArrayList<String>();
        profiles.addListener(new ImportDataProfileListener() {
            public String getListenerID() {
                return "test";
            }

            public void profilesSaved(List<String> names) {
                told.add("saved " + names);
            }

            // No rename happens in this test, so this notice is ignored.
            public void profileRenamed(List<String> names) {
            }

            public void profilesDeleted(List<String> names) {
                told.add("deleted " + names);
            }
        });
        profiles.saveDataImportConfigs("Early", DataImportPluginTest.profile("/data/import/early.csv"));
        profiles.saveDataImportConfigs("Late", DataImportPluginTest.profile("/data/import/late.csv"));
        // Each save gives one "saved" notice; both must arrive before the store is read back.
        await(told, 2);
        assertEquals("/data/import/late.csv", ((FileDataImportConfig) profiles.getDataImportConfigs("Late")).getTemplateFileName());
        profiles.deleteProfile("Early");
        await(told, 3);
        assertEquals(Arrays.asList("Late"), profiles.getAvailableProfiles());
        assertFalse(profiles.profileExists("Early"));
        // The third notice must be the deletion, naming only "Early".
        assertEquals("deleted [Early]", told.get(2));
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, then asserts the exact count, so a
     * missing or an extra notice fails with the list as the message.
     */
    private static void await(List<String> told, int count) throws InterruptedException {
        for (int i = 0; i < 100 && told.size() < count; i++) {
            Thread.sleep(50);
        }
        assertEquals(told.toString(), count, told.size());
    }
}
