/*
 * Checks the blotter and directory services end to end: files are made under a temporary server
 * root, each user's saved blotter windows and an exclusion list go into a temporary configuration
 * store, and both service implementations are bound in a registry published over RMI. The client
 * side then reads them back through remote stubs. setUp must run first because it points the
 * process-wide PropertyFile, ConfigManagerFactory and the "Test" environment at the temporary
 * folders. Every test relies on those shared singletons.
 */
package com.aldavio.configuration.remote.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.indigo.neuron.gui.GuiComponentData;
import com.indigo.utils.properties.ConfigUtilFactory;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.base.AldavioProcess;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManager;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.EnvPropertiesConfigDescriptor;
import com.aldavio.configuration.EnvPropertiesConfigManager;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.configuration.remote.services.data.UserData;
import com.aldavio.configuration.remote.services.util.BlotterUtil;
import com.aldavio.io.RegistrySource;
import com.aldavio.io.TestRegistry;
import com.aldavio.io.RemoteObjectSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import configdescriptor.ExcludedUsersConfigDescriptor;

public class BlotterServicesTest {

    /**
     * Key under which the maps returned by the blotter service hold the basket entries.
     */
    private static final short BASKET = 1;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File serverRoot;
    private IConfigManager manager;

    @Before
    public void setUp() throws Exception {
        PropertyFile settings = PropertyFile.getInstance();
        // DATA_DIR and USERS are process-wide settings; USERS lists the three users whose
        // workspaces the services scan.
        settings.setProperty("DATA_DIR", new File(tmp.getRoot(), "data").getPath());
        settings.setProperty("USERS", "ub1,ub2,ub3");
        settings.setIsServer(true);
        AldavioProcess.getInstance().setProcessCode(AldavioProcess.ProcessCode.BASKET_SERVER);
        // The store lives in a temporary folder, so each test starts with no saved configuration.
        manager = new ConfigManager(tmp.newFolder("configuration"));
        ConfigManagerFactory.getInstance().setConfigManager(manager);
        manager.registerConfigDescriptor(new EnvPropertiesConfigDescriptor());
        manager.registerConfigDescriptor(new ExcludedUsersConfigDescriptor());
        serverRoot = tmp.newFolder("server");
        // SERVER_ROOT of this environment is the root that every user path below, and the expected
        // filters directory, hangs on.
        Config environment = manager.getConfigDescription(EnvPropertiesConfigManager.ENVIRONMENTS_PATH).getDefaultConfig();
        environment.setId("Test");
        environment.getChild("SERVER_ROOT").setValue(serverRoot.getPath());
        manager.saveConfig(environment);
        // the Oracle custom column procedure is asked of this machine, where no Oracle runs
        System.setProperty("DB_URL", "jdbc:oracle:thin:@127.0.0.1:1521:XE");
    }

    @After
    public void tearDown() {
        // The RMI test switches the process to client mode, so server mode is put back for the
        // tests that follow.
        PropertyFile.getInstance().setIsServer(true);
    }

    /**
     * Saves the default exclusion config with the given users as its list, replacing any earlier
     * list.
     */
    private void excludeUsers(String... users) throws Exception {
        Config exclusion = manager.getConfigDescription(ExcludedUsersConfigDescriptor.KEY).getDefaultConfig();
        exclusion.getChild(ExcludedUsersConfigDescriptor.EXCLUDE_USERS).setValue(new ArrayList<String>(Arrays.asList(users)));
        manager.saveConfig(exclusion);
    }

    private void touch(String path) throws Exception {
        File file = new File(serverRoot, path);
        file.getParentFile().mkdirs();
        // createNewFile returns false when the file already exists, so a path touched twice fails
        // the test.
        assertTrue(file.createNewFile());
    }

    /**
     * Stores one "Basket Blotter" window for the user, with the given id mapped to its display
     * name, under the GuiComponentManager key the blotter service reads.
     */
    private static void saveBlotterInstance(String user, String id, String displayName) throws Exception {
        Map<String, Map<String, GuiComponentData>> windows = new HashMap<String, Map<String, GuiComponentData>>();
        windows.put("Basket Blotter", Collections.singletonMap(id, new GuiComponentData(displayName)));
        ConfigUtilFactory.getInstance().saveObject(user, "GuiComponentManager", "GuiComponentInstancesData2",
                new HashMap<String, Map<String, GuiComponentData>>(windows));
    }

    @Test
    public void blotterAndDirectoryServicesAnswerAClientOverRmi() throws Exception {
        // Common.java exists for ub1 and ub2, but Only1.java only for ub1, so "Common" is the only
        // algorithm shared by both.
        touch("users/ub1/data/workspace/algorithms/menu/basket/Common.java");
        touch("users/ub1/data/workspace/algorithms/menu/basket/Only1.java");
        touch("users/ub2/data/workspace/algorithms/menu/basket/Common.java");
        // Both users have filterBig.xml, which is expected back as the shared filter "Big".
        touch("users/ub1/data/workspace/filters/basket/filterBig.xml");
        touch("users/ub2/data/workspace/filters/basket/filterBig.xml");
        saveBlotterInstance("ub1", "id1", "Pairs");
        saveBlotterInstance("ub2", "id7", "Pairs");
        excludeUsers("ub3");

        // Bound before publishing, so the published registry already holds both services.
        RegistrySource.getRegistry().put("BlotterService", new BlotterImpl());
        RegistrySource.getRegistry().put("DirectoryService", new DirectoryServiceImpl());
        TestRegistry.publishOnAFreePort();
        // In client mode, RemoteObjectSource returns RMI stubs rather than the local objects.
        PropertyFile.getInstance().setIsServer(false);
        IRemoteBlotterService blotters = (IRemoteBlotterService) RemoteObjectSource.getRemoteObject("BlotterService",
                IRemoteBlotterService.class);
        IRemoteDirectoryService directories = (IRemoteDirectoryService) RemoteObjectSource.getRemoteObject(
                "DirectoryService", IRemoteDirectoryService.class);

        assertEquals("Pairs", blotters.getIdToDisplayNameMap().get("id7"));
        assertEquals(Collections.singleton("Common"), blotters.getCommonAlgorithms().get(BASKET));
        assertEquals(new HashSet<String>(Arrays.asList("Big", "My_Trades")), blotters.getCommonFilters().get(BASKET));
        // Besides the two saved ids, the id "1" is also expected for "Basket Blotter".
        assertEquals(new HashSet<String>(Arrays.asList("id1", "id7", "1")), blotters.getBlotterIdsMap().get("Basket Blotter"));
        // Both users saved a "Pairs" window, so it is common, and the default blotter is listed
        // with it.
        assertEquals(new HashSet<String>(Arrays.asList("Pairs", "Basket Blotter (Default)")),
                blotters.getCommonBlotters().get(BASKET));
        assertEquals(Collections.singletonList("ub3"), blotters.getExcludedUsers());
        // No custom columns come back for any user, since the database at DB_URL is not reachable.
        for (UserData user : blotters.getCustomColumnsForAllUsers()) {
            assertTrue(user.getCustomColumns(BASKET).isEmpty());
        }
        assertEquals(new File(serverRoot, "users/ub1/data/workspace/filters").getPath(), directories.getFiltersDir("ub1"));
    }

    @Test
    public void excludedUsersAreTheSavedUsersExclusionList() throws Exception {
        assertTrue(BlotterUtil.getExcludedUsers().isEmpty());
        excludeUsers("ub3");
        assertEquals(Collections.singletonList("ub3"), BlotterUtil.getExcludedUsers());
        // USERS holds ub1,ub2,ub3, and once ub3 is excluded only the other two remain, in order.
        assertArrayEquals(new String[] { "ub1", "ub2" }, BlotterUtil.getUsers());
    }
}
