/*
 * Covers how the server serves a user's files as FileInfo trees. Before each test the settings
 * point the root and data directories at a temporary folder and mark the process as the basket
 * server. addUser creates data/config/<user>, files are placed under users/<user>/data/workspace,
 * and a folder is requested with a FileInfoWrapper holding the user id and a chain of single-child
 * FileInfo nodes from ROOT down to that folder. The tests cover reused trees, the algorithm lists
 * built from them, a client reaching the server through the registry, chains the server refuses,
 * and listeners told of rebuilt trees or changed directories.
 */
package com.aldavio.userfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.indigo.main.AlgorithmManager;
import com.indigo.utils.SharedObject;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.base.AldavioProcess;
import com.aldavio.io.TestRegistry;
import com.aldavio.io.RemoteObjectSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UserFileManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;

    @Before
    public void setUp() throws Exception {
        // Runs before every test: the temporary folder becomes the root and data directory, and
        // the process acts as the basket server. The client test turns the server flag off and
        // then back on.
        root = tmp.getRoot();
        PropertyFile settings = PropertyFile.getInstance();
        settings.setProperty("ROOT_DIR", root.getPath());
        settings.setProperty("DATA_DIR", new File(root, "data").getPath());
        settings.setIsServer(true);
        AldavioProcess.getInstance().setProcessCode(AldavioProcess.ProcessCode.BASKET_SERVER);
    }

    private void addUser(String user) {
        // mkdirs returns false when the directory already exists, so each user may be added only
        // once per test.
        assertTrue(new File(root, "data/config/" + user).mkdirs());
    }

    private static void touch(File file) throws Exception {
        file.getParentFile().mkdirs();
        // createNewFile returns false for an existing file, so each path may be touched only once.
        assertTrue(file.createNewFile());
    }

    /**
     * Returns the first direct child with that name, or null.
     */
    private static FileInfo child(FileInfo parent, String name) {
        for (FileInfo child : parent.getChildren()) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Builds a chain ROOT, data, workspace, filters with one child per level, naming a folder
     * relative to a user's directory; each call builds new objects.
     */
    private static FileInfo filtersFolder() {
        FileInfo filters = new FileInfo("ROOT", "ROOT");
        FileInfo data = new FileInfo("data", "data");
        FileInfo workspace = new FileInfo("workspace", "workspace");
        filters.addChild(data);
        data.addChild(workspace);
        workspace.addChild(new FileInfo("filters", "filters"));
        return filters;
    }

    @Test
    public void serverBuildsAUsersFolderTreeAndAnEqualChainFindsItAgain() throws Exception {
        addUser("ufiles");
        touch(new File(root, "users/ufiles/data/workspace/filters/basket/filterBig.xml"));

        // The tree comes back rooted at the chain's last node, with the file below basket.
        FileInfo tree = UserFileManagerSource.getManager().getFileInfo(new FileInfoWrapper(filtersFolder(), "ufiles"));
        assertEquals("filters", tree.getName());
        assertNotNull(child(child(tree, "basket"), "filterBig.xml"));
        // A second chain, built separately but equal, returns the very same tree. The request is
        // therefore matched by equality, and the earlier tree is reused.
        assertSame(tree, UserFileManagerSource.getManager().getFileInfo(new FileInfoWrapper(filtersFolder(), "ufiles")));
    }

    @Test
    public void algorithmsOfAnotherUserComeFromTheTreeAndOfTheLoggedInUserFromTheHost() throws Exception {
        addUser("ualgo");
        File algorithms = new File(root, "users/ualgo/data/workspace/algorithms");
        touch(new File(algorithms, "toplevel/Top.java"));
        touch(new File(algorithms, "destination/Dest.java"));
        touch(new File(algorithms, "menu/wave/WaveAlgo.java"));
        // This file goes in the host's own algorithms directory, not under the ualgo user's files.
        touch(new File(PropertyFile.getInstance().getAlgorithmsDir(), "menu/basket/Mine.java"));

        com.aldavio.algorithm.AlgorithmManager manager = com.aldavio.algorithm.AlgorithmManager.getInstance();
        // From these files, a second argument of 2 lists menu/wave, 0 lists toplevel and 1 lists
        // destination, each name without its .java extension. With 1 as the last argument, ualgo's
        // tree is read. With 0, ualgo gets nothing, while the logged-in user gets Mine from the
        // host's menu/basket.
        assertEquals(Collections.singleton("WaveAlgo"), manager.getAlgorithm("ualgo", 2, 1));
        assertEquals(Collections.singleton("Top"), manager.getAlgorithm("ualgo", 0, 1));
        assertEquals(Collections.singleton("Dest"), manager.getAlgorithm("ualgo", 1, 1));
        assertTrue(manager.getAlgorithm("ualgo", 2, 0).isEmpty());
        String me = PropertyFile.getInstance().getProperty("USER_ID");
        assertEquals(Collections.singleton("Mine"), manager.getAlgorithm(me, 2, 0));
    }

    @Test
    public void clientReachesTheServersTreeThroughTheRegistry() throws Exception {
        addUser("uremote");
        touch(new File(root, "users/uremote/data/workspace/algorithms/toplevel/Far.java"));
        // Obtained while the process is still marked as server, so the server-side manager is
        // created before the registry is published and the flag turns to client.
        UserFileManagerSource.getManager();
        TestRegistry.publishOnAFreePort();
        PropertyFile.getInstance().setIsServer(false);
        try {
            IRemoteUserFileManager remote = (IRemoteUserFileManager) RemoteObjectSource.getRemoteObject(
                    "UserFileManager", IRemoteUserFileManager.class);
            // The object returned is not the server's own class, so the call below goes through
            // the registry.
            assertFalse(remote instanceof RemoteUserFileManager);
            FileInfo tree = remote.getFileInfo(new FileInfoWrapper(UserFileUtility.getAlgorithmsFileInfo(), "uremote"));
            // Far.java appears in the tree as "Far", without its extension.
            assertNotNull(child(child(tree, "toplevel"), "Far"));
        } finally {
            PropertyFile.getInstance().setIsServer(true);
        }
    }

    @Test
    public void serverRefusesChainsOutsideTheUsersDirAndUnknownUsers() throws Exception {
        addUser("urules");
        // Four requests must be refused: a chain climbing out through "..", the algorithms chain
        // whose top node gets a second child, a chain starting at HOME instead of ROOT, and a
        // valid chain for a user with no config directory.
        RemoteUserFileManager server = new RemoteUserFileManager();
        FileInfo outside = new FileInfo("ROOT", "ROOT");
        FileInfo up = new FileInfo("..", "..");
        outside.addChild(up);
        up.addChild(new FileInfo("other", "other"));
        FileInfo twoChildren = UserFileUtility.getAlgorithmsFileInfo();
        twoChildren.addChild(new FileInfo("conf", "conf"));
        List<FileInfoWrapper> refused = new ArrayList<FileInfoWrapper>();
        refused.add(new FileInfoWrapper(outside, "urules"));
        refused.add(new FileInfoWrapper(twoChildren, "urules"));
        refused.add(new FileInfoWrapper(new FileInfo("HOME", "HOME"), "urules"));
        refused.add(new FileInfoWrapper(UserFileUtility.getAlgorithmsFileInfo(), "nobody"));
        for (FileInfoWrapper wrapper : refused) {
            try {
                server.getFileInfo(wrapper);
                // Any Exception counts as a refusal. fail throws an AssertionError, which is an
                // Error, so an accepted chain escapes this catch and fails the test.
                fail("accepted " + wrapper.getFolderFileInfo() + " for " + wrapper.getUserid());
            } catch (Exception expected) {
                // refused
            }
        }
    }

    @Test
    public void aRebuiltTreeReachesTheFolderListeners() throws Exception {
        final List<String> changed = new ArrayList<String>();
        FileInfo folder = UserFileUtility.getCustomColumnFileInfo();
        UserFileManagerSource.getManager().addUserFileInfoListener(folder, new IUserFileInfoListener() {
            public void fileInfoChanged(String userid, FileInfo fileInfo) {
                changed.add(userid + ":" + fileInfo.getName());
            }
        });
        // what the server sends after a watched directory changed
        SharedObject sharedObject = new SharedObject(UserFileUtility.USER_FILE_INFO_TOPIC_KEY);
        sharedObject.put(UserFileUtility.USER_FILE_INFO__USERID_KEY, "ulisten");
        sharedObject.put(UserFileUtility.USER_FILE_INFO_SENDER_USERID_KEY, "");
        sharedObject.put(UserFileUtility.USER_FOLDER_FILE_INFO_KEY, UserFileUtility.getCustomColumnFileInfo());
        sharedObject.put(UserFileUtility.USER_FILE_INFO_KEY, new FileInfo("customcols", "customcols"));
        AlgorithmManager.sendSharedObject(sharedObject);
        // The message is delivered asynchronously. The loop polls every 50 ms for at most about
        // five seconds and stops at the first notification, after which exactly one userid:name
        // entry must be present.
        for (int i = 0; i < 100 && changed.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(Collections.singletonList("ulisten:customcols"), changed);
    }

    @Test
    public void aListenerThatRemovesItselfLeavesTheOthersToBeTold() throws Exception {
        // The first listener removes itself while it is being notified, and the second must still
        // be called once, so notification has to carry on past a removal during the loop.
        final UserFileManager manager = UserFileManagerSource.getManager();
        final FileInfo folder = UserFileUtility.getCustomColumnFileInfo();
        final List<String> changed = new ArrayList<String>();
        manager.addUserFileInfoListener(folder, new IUserFileInfoListener() {
            public void fileInfoChanged(String userid, FileInfo fileInfo) {
                manager.removeUserFileInfoListener(folder, this);
            }
        });
        manager.addUserFileInfoListener(folder, new IUserFileInfoListener() {
            public void fileInfoChanged(String userid, FileInfo fileInfo) {
                changed.add(userid);
            }
        });
        // invokeListeners is called directly, without a server message, with the folder, the user
        // id and the new tree.
        manager.invokeListeners(folder, "uonce", new FileInfo("customcols", "customcols"));
        assertEquals(Collections.singletonList("uonce"), changed);
    }

    @Test
    public void watchedDirectoryReportsAChangeBelowIt() throws Exception {
        // The subdirectory exists before registration and the file is created inside it, so the
        // watch must cover directories below the registered one. The latch allows thirty seconds
        // for the report.
        File dir = tmp.newFolder("watched");
        new File(dir, "sub").mkdirs();
        final CountDownLatch latch = new CountDownLatch(1);
        WatchDir.getInstance().register(dir.getAbsolutePath(), new IWatchDirListener() {
            public void dirChanged(String absolutePath) {
                latch.countDown();
            }
        });
        assertTrue(new File(dir, "sub/Algo.java").createNewFile());
        assertTrue(latch.await(30, TimeUnit.SECONDS));
    }
}
