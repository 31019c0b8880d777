/*
 * Exercises ApplicationPropertiesUtilities.deleteApproperties end to end. It saves property sets
 * for the current user and for "zz" into temporary data folders and reads them through
 * UserApplicationProperties. It then deletes under application A1 and checks the results: "size"
 * is removed for both users, while "on" (named in the second list) and A2's "mode" remain. It also
 * checks that one backup file lists each removed entry.
 */
package com.aldavio.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.properties.ConfigUtilFactory;
import com.indigo.utils.properties.PropertyFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApplicationPropertiesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deletionBacksUpSavesAndMakesClientsReload() throws Exception {
        // Saved objects and backups go to temporary folders, so the test never touches a real
        // store.
        PropertyFile.getInstance().setProperty("DATA_DIR", tmp.newFolder("data").getPath());
        PropertyFile.getInstance().setProperty("BACKUP_DIR", tmp.newFolder("backup").getPath());
        // The current user's set is the one UserApplicationProperties reads.
        String user = ZConnection.getInstance().getUserProfile().getUserId();
        Properties mine = new Properties();
        // Keys join application and property name, as "A1, size", which is what
        // getIntegerProperty("A1", "size", …) finds.
        mine.setProperty("A1, size", "5");
        mine.setProperty("A1, on", "yes");
        mine.setProperty("A2, mode", "fast");
        Properties other = new Properties();
        other.setProperty("A1, size", "7");
        ConfigUtilFactory.getInstance().saveObject(user, "APPLICATION", "APPLICATION", mine);
        ConfigUtilFactory.getInstance().saveObject("zz", "APPLICATION", "APPLICATION", other);

        UserApplicationProperties props = UserApplicationProperties.getInstance();
        // Values are read before the deletion, so a later 0 shows that the process reloaded them.
        assertEquals(5, props.getIntegerProperty("A1", "size", 0));
        assertTrue(props.getBooleanProperty("A1", "on", false));

        ApplicationPropertiesUtilities.deleteApproperties(Arrays.asList("A1"), Arrays.asList("on"));

        // the clear-cache broadcast reaches the process later, on the connection's delivery thread
        for (int i = 0; i < 100 && props.getIntegerProperty("A1", "size", 0) != 0; i++) {
            // Waits at most 100 × 50 ms = 5 s and stops as soon as size falls back to its default
            // of 0.
            Thread.sleep(50);
        }
        assertEquals(0, props.getIntegerProperty("A1", "size", 0));
        assertTrue(props.getBooleanProperty("A1", "on", false));
        assertEquals("fast", props.getProperty("A2", "mode", null));
        // "zz" held only A1's size, so after the deletion its saved set is empty.
        assertEquals(new Properties(), ConfigUtilFactory.getInstance().loadObject("zz", "APPLICATION", "APPLICATION"));
        // One backup file is expected, with one "user,application,key,value" line per removed
        // entry: the current user's first, then zz's.
        File[] backups = new File(tmp.getRoot(), "backup/snapmarketmigration").listFiles();
        assertEquals(1, backups.length);
        assertEquals(Arrays.asList(user + ",A1,size,5", "zz,A1,size,7"),
                Files.readAllLines(backups[0].toPath(), StandardCharsets.UTF_8));
    }
}
