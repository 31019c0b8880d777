/*
 * Server-side cache of FileInfo trees, kept per folder chain and per user. getFileInfo checks the
 * request and the user, then serves the cached tree or builds one. A build uses a special getter
 * chosen by the folder's toString, or the default getter if none matches; it then caches the tree,
 * registers a directory watch and broadcasts the tree as a SharedObject. Each watch event stamps
 * the time of the change, and a timer that fires every minute rebuilds and rebroadcasts any entry
 * that has been quiet for at least a minute. LOCK guards the tree cache, and the timestamp map is
 * synchronized on itself.
 */
package com.aldavio.userfile;

import com.indigo.main.AlgorithmManager;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;
import com.indigo.utils.SharedObject;
import com.indigo.utils.properties.ConfigUtilFactory;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.userfile.algorithm.AlgorithmFileInfoGetter;
import com.aldavio.userfile.column.ColumnFileInfoGetter;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RemoteUserFileManager implements IRemoteUserFileManager {

    /**
     * Keyed by folder FileInfo, so lookups rely on FileInfo equals and hashCode; read and written
     * only while LOCK is held.
     */
    private Map<FileInfo, Map<String, FileInfo>> folderFileInfoToUserToFileInfoMap =
            new HashMap<FileInfo, Map<String, FileInfo>>();
    /**
     * Keyed by FileInfo.toString(), so a special getter is used only when the requested folder's
     * string form matches the registered folder exactly.
     */
    private Map<String, IFileInfoGetter> folderFileInfoStringToFileInfoGetterMap =
            new HashMap<String, IFileInfoGetter>();
    private final Object LOCK = new Object();
    /**
     * Last-change time per folder/user pair. The watch callback writes it, and the timer thread
     * copies and trims it; compound steps lock the map itself.
     */
    private Map<FolderFileInfoUserIDHolder, Long> folderFileInfoUserIDHolderToTimeUpdatedMap = Collections
            .synchronizedMap(new HashMap<FolderFileInfoUserIDHolder, Long>());
    private Timer timer;
    private TimerTask timerTask;
    /**
     * 60000 ms serves as both the timer period and the minimum quiet time before a refresh.
     */
    private final long DELAY = 60000l;
    private DefaultFileInfoGetter defaultFileInfoGetter;

    /**
     * The timer's first run comes DELAY after scheduling, so registering the getters after
     * scheduling still has them in place before any refresh.
     */
    public RemoteUserFileManager() {
        defaultFileInfoGetter = new DefaultFileInfoGetter();
        scheduleDirChangeTimerTask();
        folderFileInfoStringToFileInfoGetterMap.put(UserFileUtility.getCustomColumnFileInfo().toString(),
                new ColumnFileInfoGetter());
        folderFileInfoStringToFileInfoGetterMap.put(UserFileUtility.getAlgorithmsFileInfo().toString(),
                new AlgorithmFileInfoGetter());
    }

    /**
     * Schedule to check for dir change before propogating to client. It send fileinfo only once for a given time
     * duration i.e. ratio of (#files changed/time)
     */
    public void scheduleDirChangeTimerTask() {

        if (timer == null) {
            timer = new Timer();
        }
        // Cancelling the old task means a repeat call replaces the schedule instead of adding a
        // second periodic check on the same timer.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {

            @Override
            public void run() {
                checkForUpdates();

            }
        };
        timer.schedule(timerTask, DELAY, DELAY);
    }

    private void checkForUpdates() {

        Map<FolderFileInfoUserIDHolder, Long> toBeProcessedMap =
                new HashMap<FolderFileInfoUserIDHolder, Long>();
        Map<FolderFileInfoUserIDHolder, Long> lfolderFileInfoUserIDHolderToTimeUpdatedMap = null;
        // Create copy so that can be done long time consuming job outside synchronized block
        synchronized (folderFileInfoUserIDHolderToTimeUpdatedMap) {
            // The snapshot lets the slow rebuilds run without blocking watch callbacks that write
            // to the shared map.
            lfolderFileInfoUserIDHolderToTimeUpdatedMap =
                    new HashMap<FolderFileInfoUserIDHolder, Long>(folderFileInfoUserIDHolderToTimeUpdatedMap);
        }
        Long currentTime = System.currentTimeMillis();
        for (Map.Entry<FolderFileInfoUserIDHolder, Long> entry : lfolderFileInfoUserIDHolderToTimeUpdatedMap
                .entrySet()) {
            // Example: a change stamped at 1000 ms and checked at 50000 ms gives 49000, which is
            // below DELAY, so it waits; at 110000 ms it gives 109000 and is processed. Each new
            // event restamps the entry, so a busy folder refreshes only once it goes quiet.
            long timeDiff = currentTime - (entry.getValue().longValue());
            if (timeDiff >= DELAY) {
                toBeProcessedMap.put(entry.getKey(), entry.getValue());
            }
        }

        if (toBeProcessedMap.size() > 0) {
            for (Map.Entry<FolderFileInfoUserIDHolder, Long> entry : toBeProcessedMap.entrySet()) {
                // The snapshot timestamp is passed along so onDirChange can tell whether a newer
                // change arrived during the rebuild.
                onDirChange(entry.getKey(), entry.getValue().longValue());
            }
        }

    }

    /**
     * Order matters: ROOT head and single-child shape are checked before the path checks, because
     * getAbsolutePath follows only the first child. Any failure throws before the cache is
     * touched.
     */
    private void validateFileInfo(final FileInfoWrapper fileInfoWrapper) throws Exception {

        FileInfo folderFileInfo = fileInfoWrapper.getFolderFileInfo();
        checkAldavioRoot(folderFileInfo);
        checkforOneChild(folderFileInfo);
        checkInsideRootDir(fileInfoWrapper);
        checkDirectory(fileInfoWrapper);
    }

    private void checkInsideRootDir(final FileInfoWrapper fileInfoWrapper) throws Exception {

        FileInfo folderFileInfo = fileInfoWrapper.getFolderFileInfo();
        // A bare ROOT resolves to the base directory itself, so it needs no containment check.
        if (folderFileInfo.getChildren().size() <= 0) {
            return;
        }
        String userID = fileInfoWrapper.getUserid();
        String baseDir;
        if (ZConnection.getInstance().getUserProfile().getUserId().equals(userID)) {
            baseDir = PropertyFile.getInstance().getRootDir();
        } else {
            baseDir = PropertyFile.getInstance().getRootDir() + File.separator + "users" + File.separator + userID;
        }
        // normalize collapses ".." segments, and Path.startsWith compares whole name elements.
        // Example: with base /r/users/u2, the chain ROOT → .. → u3 becomes /r/users/u3 and is
        // rejected.
        Path basePath = new File(baseDir + File.separator).getAbsoluteFile().toPath().normalize();
        Path targetPath = new File(getAbsolutePath(folderFileInfo, userID, "")).getAbsoluteFile().toPath().normalize();
        if (!targetPath.startsWith(basePath)) {
            throw new Exception("File info required to be inside the root directory");
        }
    }

    private void checkAldavioRoot(final FileInfo folderFileInfo) throws Exception {

        // Only the name is compared, so any node named ROOT passes.
        if (!"ROOT".equals(folderFileInfo.getName())) {
            throw new Exception("The root file info required to be Aldavio ROOT_FILEINFO");
        }
    }

    private void validateUser(String userID) throws Exception {

        // The user must appear in the configured user IDs; this runs after validateFileInfo, which
        // has already built paths from the same ID.
        if (!Arrays.asList(ConfigUtilFactory.getDefaultInstance().getUserIDs()).contains(userID)) {
            throw new Exception("Invalid user");
        }
    }

    private void checkDirectory(final FileInfoWrapper fileInfoWrapper) throws Exception {

        String absPath = getAbsolutePath(fileInfoWrapper.getFolderFileInfo(), fileInfoWrapper.getUserid(), "");
        File file = new File(absPath);

        // A path that does not exist passes here; getFileInfofromFileInfoGetter later returns null
        // for it, so the caller gets null.
        if (file.exists() && !file.isDirectory()) {
            throw new Exception("File info required to be a directory");
        }
    }

    /**
     * Walks the chain recursively. For example, ROOT → a → {b, c} throws at a, while a leaf ends
     * the walk without error.
     */
    private void checkforOneChild(final FileInfo folderFileInfo) throws Exception {

        if (folderFileInfo.getChildren().size() > 1) {
            throw new Exception("FileInfo can only have one child at most");
        } else if (folderFileInfo.getChildren().size() == 1) {
            checkforOneChild(folderFileInfo.getChildren().iterator().next());
        } else if (folderFileInfo.getChildren().size() < 1) {
            // a leaf needs no further check
        }

    }

    /**
     * The whole request runs under LOCK. A cache hit returns the stored tree without rereading
     * disk, and a null build result is neither cached nor watched, so the next call retries.
     */
    @Override
    public FileInfo getFileInfo(final FileInfoWrapper fileInfoWrapper) throws Exception {

        synchronized (LOCK) {
            validateFileInfo(fileInfoWrapper);
            validateUser(fileInfoWrapper.getUserid());
            FileInfo returnValue = null;

            Map<String, FileInfo> userToFileInfoMap =
                    folderFileInfoToUserToFileInfoMap.get(fileInfoWrapper.getFolderFileInfo());
            if (userToFileInfoMap == null) {
                userToFileInfoMap = new HashMap<String, FileInfo>();
                folderFileInfoToUserToFileInfoMap.put(fileInfoWrapper.getFolderFileInfo(), userToFileInfoMap);
            }
            FileInfo fileInfo = userToFileInfoMap.get(fileInfoWrapper.getUserid());
            if (fileInfo != null) {
                returnValue = fileInfo;
            } else {
                FileInfo folderUserfileInfo = getFileInfofromFileInfoGetter(fileInfoWrapper.getFolderFileInfo(),
                        fileInfoWrapper.getUserid());
                if (folderUserfileInfo != null) {
                    updateCache(fileInfoWrapper.getFolderFileInfo(), fileInfoWrapper.getUserid(), folderUserfileInfo);
                    // The watch is registered only on a cache miss; later refreshes in onDirChange
                    // replace the cached tree without registering again.
                    registerforFileChange(fileInfoWrapper.getFolderFileInfo(), fileInfoWrapper.getUserid());
                    // The initiator goes out as the sender, so the requesting UserFileManager
                    // skips this broadcast because it has already cached the returned tree.
                    sendSharedObject(fileInfoWrapper.getFolderFileInfo(), fileInfoWrapper.getUserid(),
                            folderUserfileInfo, fileInfoWrapper.getInitiator());
                    returnValue = folderUserfileInfo;
                }
            }
            return returnValue;
        }
    }

    /**
     * Rebuild, cache and broadcast under LOCK. If the directory is gone, the getter yields null
     * and null is cached; getFileInfo then treats null as a miss and rebuilds. The empty sender
     * makes every client apply the update.
     */
    private void onDirChange(final FolderFileInfoUserIDHolder folderFileInfoUserIDHolder, long updatedTime) {

        synchronized (LOCK) {
            // getting updated FileInfo by reading dir;
            FileInfo folderUserfileInfo =
                    getFileInfofromFileInfoGetter(folderFileInfoUserIDHolder.folderFileInfo,
                            folderFileInfoUserIDHolder.userid);
            // updated FileInfo now override the cached FileInfo
            updateCache(folderFileInfoUserIDHolder.folderFileInfo, folderFileInfoUserIDHolder.userid,
                    folderUserfileInfo);
            // send updated FileInfo to all the clients
            sendSharedObject(folderFileInfoUserIDHolder.folderFileInfo, folderFileInfoUserIDHolder.userid,
                    folderUserfileInfo, "");
        }
        // The entry is removed only if its stamp still equals the processed one; a change during
        // the rebuild leaves a newer stamp for the next tick.
        synchronized (folderFileInfoUserIDHolderToTimeUpdatedMap) {
            Long storedValue = folderFileInfoUserIDHolderToTimeUpdatedMap.get(folderFileInfoUserIDHolder);
            if (storedValue != null && storedValue.longValue() == updatedTime) {
                folderFileInfoUserIDHolderToTimeUpdatedMap.remove(folderFileInfoUserIDHolder);
            }
        }

    }

    /**
     * These key strings must match the ones UserFileManager reads. Failures are only logged, so
     * the cache update stands even if the broadcast fails.
     */
    private void sendSharedObject(final FileInfo folderFileInfo, final String userid,
            final FileInfo folderUserfileInfo, String sender) {

        try {
            SharedObject sharedObject = new SharedObject("User File Info");
            sharedObject.put("User File Info UserID", userid);
            sharedObject.put("User File Info Sender UserID", sender);
            sharedObject.put("Folder FileInfo", folderFileInfo);
            sharedObject.put("FileInfo", folderUserfileInfo);
            AlgorithmManager.sendSharedObject(sharedObject);
        } catch (Throwable t) {
            Log.error(getClass().getName(), "sendSharedObject()", t);
        }
    }

    /**
     * Callers hold LOCK; a null fileInfo is stored as is.
     */
    private void updateCache(final FileInfo folderFileInfo, final String userid, final FileInfo fileInfo) {

        Map<String, FileInfo> userToFileInfoMap = folderFileInfoToUserToFileInfoMap.get(folderFileInfo);
        if (userToFileInfoMap == null) {
            userToFileInfoMap = new HashMap<String, FileInfo>();
            folderFileInfoToUserToFileInfoMap.put(folderFileInfo, userToFileInfoMap);
        }
        userToFileInfoMap.put(userid, fileInfo);

    }

    /**
     * Registration errors are logged, so the tree stays cached but without watch-driven refreshes.
     */
    private void registerforFileChange(final FileInfo folderFileInfo, final String userid) {

        try {
            FolderFileInfoUserIDHolder folderFileInfoUserIDHolder =
                    new FolderFileInfoUserIDHolder(folderFileInfo, userid);
            new WatchDirHolder(folderFileInfoUserIDHolder);
        } catch (Exception e) {
            Log.error(getClass().getName(), "registerforFileChange", e);
        }

    }

    /**
     * Returns null when the resolved path does not exist or when the getter throws anything.
     */
    private FileInfo getFileInfofromFileInfoGetter(final FileInfo folderFileInfo, final String userid) {

        FileInfo returnValue = null;

        try {
            String absolutePath = getAbsolutePath(folderFileInfo, userid, "");
            File file = new File(absolutePath);
            if (file.exists()) {
                IFileInfoGetter fileInfoGetter =
                        folderFileInfoStringToFileInfoGetterMap.get(folderFileInfo.toString());
                if (fileInfoGetter != null) {
                    returnValue = fileInfoGetter.getFileInfo(folderFileInfo, userid);
                } else {
                    returnValue = defaultFileInfoGetter.getFileInfo(folderFileInfo, userid);
                }
            }
        } catch (Throwable e) {
            Log.error(getClass().getName(), "getFileInfofromFileInfoGetter", e);
        }
        return returnValue;
    }

    /**
     * Same resolution as DefaultFileInfoGetter: ROOT maps to rootDir for the logged-in user and to
     * rootDir/users/<userID> for others, and only first children are followed.
     */
    private String getAbsolutePath(final FileInfo folderFileInfo, final String userID, String returnValue) {

        String currentName = folderFileInfo.getName();
        if (folderFileInfo.getName().equals("ROOT")) {
            if (ZConnection.getInstance().getUserProfile().getUserId().equals(userID)) {
                currentName = PropertyFile.getInstance().getRootDir();
            } else {
                currentName = PropertyFile.getInstance().getRootDir() + File.separator + "users" + File.separator
                        + userID;
            }
        }
        if (folderFileInfo.getChildren().size() <= 0) {
            return currentName;
        }
        returnValue = currentName + File.separator
                + getAbsolutePath(folderFileInfo.getChildren().iterator().next(), userID, returnValue);
        return returnValue;
    }

    /**
     * Map key that pairs a folder chain with a user ID. Two holders built separately for the same
     * pair within one manager compare equal, so watch events and timer removals hit the same
     * entry.
     */
    private class FolderFileInfoUserIDHolder {

        private FileInfo folderFileInfo;
        private String userid;

        public FolderFileInfoUserIDHolder(final FileInfo folderFileInfo, final String userid) {

            this.folderFileInfo = folderFileInfo;
            this.userid = userid;
        }

        @Override
        public int hashCode() {

            final int prime = 31;
            int result = 1;
            // The outer instance takes part in the hash, matching equals, so holders from
            // different managers never match.
            result = prime * result + getOuterType().hashCode();
            result = prime * result + ((folderFileInfo == null) ? 0 : folderFileInfo.hashCode());
            result = prime * result + ((userid == null) ? 0 : userid.hashCode());
            return result;
        }

        @Override
        public boolean equals(final Object obj) {

            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            FolderFileInfoUserIDHolder other = (FolderFileInfoUserIDHolder) obj;
            if (!getOuterType().equals(other.getOuterType())) {
                return false;
            }
            if (folderFileInfo == null) {
                if (other.folderFileInfo != null) {
                    return false;
                }
            } else if (!folderFileInfo.equals(other.folderFileInfo)) {
                return false;
            }
            if (userid == null) {
                if (other.userid != null) {
                    return false;
                }
            } else if (!userid.equals(other.userid)) {
                return false;
            }
            return true;
        }

        private RemoteUserFileManager getOuterType() {

            return RemoteUserFileManager.this;
        }

    }

    /**
     * Each instance registers its own listener for the resolved folder path; the listener ignores
     * the path it receives and only restamps its pair.
     */
    private class WatchDirHolder {

        private FolderFileInfoUserIDHolder folderFileInfoUserIDHolder;
        private String userid;
        private IWatchDirListener watchDirListener;

        public WatchDirHolder(final FolderFileInfoUserIDHolder folderFileInfoUserIDHolder) throws Exception {

            this.folderFileInfoUserIDHolder = folderFileInfoUserIDHolder;
            this.userid = folderFileInfoUserIDHolder.userid;
            watchDirListener = new IWatchDirListener() {

                @Override
                public void dirChanged(String absolutePath) {

                    // put overwrites, so only the latest change time is kept, which gives the
                    // quiet-period behaviour in checkForUpdates.
                    folderFileInfoUserIDHolderToTimeUpdatedMap.put(folderFileInfoUserIDHolder,
                            System.currentTimeMillis());
                }
            };
            WatchDir.getInstance().register(
                    getAbsolutePath(folderFileInfoUserIDHolder.folderFileInfo, userid, ""),
                            watchDirListener);
        }
    }
}
