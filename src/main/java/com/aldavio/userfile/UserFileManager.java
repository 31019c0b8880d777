/*
 * Client-side cache of FileInfo trees, kept per folder and per user, and backed by
 * IRemoteUserFileManager. getFileInfo answers from the local cache and asks the remote manager
 * only on a miss, caching non-null results. A subscription to "User File Info" shared objects
 * stores pushed trees in the same cache and then notifies the listeners registered for that
 * folder. LOCK guards the cache, and the listener map is synchronized on itself.
 */
package com.aldavio.userfile;

import com.indigo.basketserver.SharedObjectEventManager;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;
import com.indigo.utils.SharedObject;
import com.indigo.utils.StringUtils;
import com.indigo.utils.UserTopicObjectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserFileManager {

    /**
     * Read and written only under LOCK.
     */
    private Map<FileInfo, Map<String, FileInfo>> folderFileInfoToUserToFileInfoMap =
            new HashMap<FileInfo, Map<String, FileInfo>>();

    private IRemoteUserFileManager remoteUserFileManager;

    /**
     * Resolved once when the class loads; compared with each broadcast's sender to skip replies to
     * this user's own requests.
     */
    private static final String CURRENT_USER = ZConnection.getInstance().getUserProfile().getUserId();

    private Map<FileInfo, List<IUserFileInfoListener>> folderFileInfoToListenersMap =
            Collections.synchronizedMap(new HashMap<FileInfo, List<IUserFileInfoListener>>());
    private final Object LOCK = new Object();

    protected UserFileManager(final IRemoteUserFileManager remoteUserFileManager) {
        this.remoteUserFileManager = remoteUserFileManager;
        // Subscribes at construction, so pushed updates fill the cache even before the first
        // request.
        addSharedObjectListener();
    }

    /**
     * Adds the listener on the folder fileInfo
     * 
     * @param folderFileInfo
     * @param listener
     */
    public boolean addUserFileInfoListener(FileInfo folderFileInfo, IUserFileInfoListener listener) {

        // Returns true only when the listener is newly added; a null listener or a duplicate
        // returns false, though an empty list is still created for the folder.
        boolean returnValue = false;
        synchronized (folderFileInfoToListenersMap) {

            List<IUserFileInfoListener> listeners = null;
            listeners = folderFileInfoToListenersMap.get(folderFileInfo);
            if (listeners == null) {
                listeners = new ArrayList<IUserFileInfoListener>();
                folderFileInfoToListenersMap.put(folderFileInfo, listeners);
            }
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
                returnValue = true;
            }
        }
        return returnValue;
    }

    /**
     * Removes the listener on the folder fileInfo
     * 
     * @param folderFileInfo
     * @param listener
     */
    public boolean removeUserFileInfoListener(FileInfo folderFileInfo, IUserFileInfoListener listener) {

        boolean returnValue = false;
        synchronized (folderFileInfoToListenersMap) {

            // Returns false for a null listener or one that was not registered.
            if (listener != null) {
                List<IUserFileInfoListener> listeners = null;
                listeners = folderFileInfoToListenersMap.get(folderFileInfo);
                if (listeners == null) {
                    listeners = new ArrayList<IUserFileInfoListener>();
                    folderFileInfoToListenersMap.put(folderFileInfo, listeners);
                }
                returnValue = listeners.remove(listener);
            }
        }
        return returnValue;
    }

    /**
     * Invokes listeners
     * */
    protected void invokeListeners(FileInfo folderFileInfo, String userid, FileInfo fileInfo) {
        synchronized (folderFileInfoToListenersMap) {
            List<IUserFileInfoListener> listeners = folderFileInfoToListenersMap.get(folderFileInfo);
            if (listeners == null) {
                return;
            }
            // Iterating over a copy lets a listener add or remove listeners for the same folder
            // during the callback without breaking the loop. Each failure is logged separately so
            // the remaining listeners still run.
            for (IUserFileInfoListener listener : new ArrayList<IUserFileInfoListener>(listeners)) {
                try {
                    listener.fileInfoChanged(userid, fileInfo);
                } catch (Throwable e) {
                    Log.error(getClass().getName(), "invokeListeners(CriticalAlertInfo)", e);
                }
            }
        }
    }

    private void addSharedObjectListener() {

        try {
            SharedObjectEventManager.getInstance().addUserTopicListener(
                    new String[] { "User File Info" }, new UserTopicObjectListener() {

                        @Override
                        public void handleUserTopicObject(SharedObject sharedObject) {

                            try {
                                if ("User File Info".equals(sharedObject.getTopic())) {
                                    // An update is accepted when the sender is blank or is another
                                    // user. Timer refreshes carry "" and always apply, while the
                                    // reply to this user's own request is skipped because
                                    // getFileInfo has already cached it.
                                    if (StringUtils.isNullOrWhitespace((String) sharedObject
                                            .get("User File Info Sender UserID"))
                                            || !CURRENT_USER.equals(sharedObject.get("User File Info Sender UserID"))) {
                                        FileInfo fileInfo = (FileInfo) sharedObject.get("FileInfo");
                                        String userID = (String) sharedObject.get("User File Info UserID");
                                        FileInfo folderFileInfo =
                                                (FileInfo) sharedObject.get("Folder FileInfo");
                                        // The cache is updated before the listeners run, so a
                                        // listener that calls getFileInfo sees the new tree; the
                                        // listeners themselves run outside LOCK.
                                        synchronized (LOCK) {
                                            updateCache(folderFileInfo, userID, fileInfo);
                                        }
                                        invokeListeners(folderFileInfo, userID, fileInfo);
                                    }
                                }
                            } catch (Throwable t) {
                                Log.error(getClass().getName(), "addSharedObjectListener", t);
                            }
                        }
                    });
        } catch (Exception e) {
            Log.error(getClass().getName(), "addSharedObjectListener", e);
        }
    }

    /**
     * Gets FileInfo object rooted at given FileInfo for userid
     * 
     * @param fileInfoWrapper
     *            The root fileInfo and user
     * @return Root FileInfo object for the user; if the user doesn't have root folder
     *         null
     */
    public FileInfo getFileInfo(final FileInfoWrapper fileInfoWrapper) throws Exception {

        // The remote call happens while LOCK is held, so concurrent requests and incoming updates
        // wait for it. A cached null counts as a miss, and a null result is not cached, so it is
        // retried on the next call.
        synchronized (LOCK) {
            FileInfo returnValue = null;
            FileInfo fileInfo =
                    getFileInfofromCache(fileInfoWrapper.getFolderFileInfo(), fileInfoWrapper.getUserid());
            if (fileInfo == null) {
                returnValue = remoteUserFileManager.getFileInfo(fileInfoWrapper);
                if (returnValue != null) {
                    updateCache(fileInfoWrapper.getFolderFileInfo(), fileInfoWrapper.getUserid(), returnValue);
                }
            } else {
                returnValue = fileInfo;
            }

            return returnValue;
        }
    }

    /**
     * Callers hold LOCK.
     */
    private void updateCache(final FileInfo folderFileInfo, final String userid, final FileInfo folderUserfileInfo) {

        Map<String, FileInfo> userToFileInfoMap = folderFileInfoToUserToFileInfoMap.get(folderFileInfo);
        if (userToFileInfoMap == null) {
            userToFileInfoMap = new HashMap<String, FileInfo>();
            folderFileInfoToUserToFileInfoMap.put(folderFileInfo, userToFileInfoMap);
        }
        userToFileInfoMap.put(userid, folderUserfileInfo);

    }

    /**
     * Returns null when the folder is unknown, the user is unknown, or null was cached for the
     * pair.
     */
    private FileInfo getFileInfofromCache(final FileInfo folderFileInfo, final String userid) {

        FileInfo returnValue = null;
        Map<String, FileInfo> userToFileInfoMap = folderFileInfoToUserToFileInfoMap.get(folderFileInfo);
        if (userToFileInfoMap == null) {
            return returnValue;
        }
        returnValue = userToFileInfoMap.get(userid);

        return returnValue;
    }
}
