/*
 * Answers which algorithm names a user has for a given algorithm or menu type. For the logged-in
 * user it asks PTSManager for the currently loaded algorithms. For any other user it reads a
 * per-user cache built from that user's algorithms file tree; the cache is filled on first request
 * and an entry is rebuilt whenever the registered listener reports a change. The request path and
 * the listener lock the same cache map, so a rebuild never interleaves with a lookup. The single
 * instance comes from getInstance, whose constructor registers the listener.
 */
package com.aldavio.algorithm;

import com.indigo.main.PTSManager;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;
import com.aldavio.userfile.FileInfo;
import com.aldavio.userfile.FileInfoWrapper;
import com.aldavio.userfile.IUserFileInfoListener;
import com.aldavio.userfile.UserFileManagerSource;
import com.aldavio.userfile.UserFileUtility;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.BidiMap;

/**
 * This class provides client algorithm info for given userid from cache.
 * Cache is automatically updated as listener is attached to algorithmFileInfo folder.
 */

public class AlgorithmManager {

    /**
     * Cache key for names found under the "toplevel" folder, and the menu type used whenever
     * algoType is 0.
     */
    private static final Integer TOPLEVEL_MENUTYPE = 100;
    /**
     * Cache key for names found under the "destination" folder, and the menu type used whenever
     * algoType is 1.
     */
    private static final Integer DESTINATION_MENUTYPE = 101;

    // might return malformed data if some operation is in progress while exception gets thrown
    private Map<String, Map<Integer, Set<String>>> userIDToMenuTypeToAlgoMap = new HashMap<String, Map<Integer, Set<String>>>();

    // singleton
    private static AlgorithmManager instance;

    /**
     * Kept as a field so the one listener object registered in the constructor receives every
     * change callback.
     */
    private AlgorithmUserFileInfoListener algorithmUserFileInfoListener = new AlgorithmUserFileInfoListener();

    /**
     * Runs only from getInstance, so cache updates start as soon as the singleton exists.
     */
    private AlgorithmManager() {
        UserFileManagerSource.getManager().addUserFileInfoListener(UserFileUtility.getAlgorithmsFileInfo(), algorithmUserFileInfoListener);
    }

    /**
     * Synchronized so that concurrent first calls cannot build two managers and register two
     * listeners.
     */
    public static synchronized AlgorithmManager getInstance() {
        if (instance == null) {
            instance = new AlgorithmManager();
        }
        return instance;
    }

    /**
     * Returns a fresh set that the caller may modify, and never null. The set is empty for unknown
     * users, missing folders or any exception, which is only logged.
     */
    public Set<String> getAlgorithm(String userID, int algoType, int menuType) {
        Set<String> algos = null;
        try {
            synchronized (userIDToMenuTypeToAlgoMap) {
                // The logged-in user's list comes live from PTSManager and bypasses the cache,
                // with the caller's algoType and menuType passed through unchanged.
                if (ZConnection.getInstance().getUserProfile().getUserId().equals(userID)) {
                    Collection<String> algoNames = PTSManager.getLoadedAlgorithms(algoType, menuType);
                    return new HashSet<String>(algoNames);
                }
                Map<Integer, Set<String>> cachedMenuTypeToAlgoNameMap = userIDToMenuTypeToAlgoMap.get(userID);
                // Lazy fill: when the file manager has no tree for the user, nothing is cached, so
                // the lookup is retried on the next call.
                if (cachedMenuTypeToAlgoNameMap == null) {
                    FileInfo algoFileInfo = UserFileManagerSource.getManager().getFileInfo(new FileInfoWrapper(UserFileUtility.getAlgorithmsFileInfo(), userID));
                    if (algoFileInfo != null) {
                        updateCache(algoFileInfo, userID);
                    }
                }
                // algoType 0 and 1 override the caller's menuType. For example, algoType 1 with
                // menuType 7 reads the set stored under 101, while algoType 2 keeps menuType 7 and
                // reads the set built from the menu folder that maps to 7.
                if (0 == algoType) {
                    menuType = TOPLEVEL_MENUTYPE;
                } else if (1 == algoType) {
                    menuType = DESTINATION_MENUTYPE;
                }
                Map<Integer, Set<String>> menuTypeToAlgoNameMap = userIDToMenuTypeToAlgoMap.get(userID);
                if (menuTypeToAlgoNameMap != null) {
                    algos = menuTypeToAlgoNameMap.get(menuType);
                }
                if (algos == null) {
                    algos = new HashSet<String>();
                }
                // Returning a copy keeps callers from changing the cached set.
                return getCopy(algos);
            }
        } catch (Exception e) {
            Log.error(getClass().getName(), "getAlgorithm", e);
        }
        // After a logged exception the method still returns a set, empty when nothing was found.
        if (algos == null) {
            algos = new HashSet<String>();
        }
        return algos;
    }

    /**
     * Replaces the user's whole entry; both callers hold the lock on the cache map.
     */
    private void updateCache(FileInfo algoFileInfo, String userID) {
        Map<Integer, Set<String>> menuTypeToAlgoNameMap = getMenuTypeToAlgoNameMap(algoFileInfo);
        userIDToMenuTypeToAlgoMap.put(userID, menuTypeToAlgoNameMap);
    }

    /**
     * Walks two levels of the tree. Each grandchild name under "toplevel" is stored under 100, and
     * each one under "destination" under 101. Under "menu", each subfolder's children are stored
     * under the menu type that the inverted UserFileUtility map gives for that subfolder's name.
     * Other child names are ignored, sets drop repeated names, and types with no entries get no
     * key.
     */
    private Map<Integer, Set<String>> getMenuTypeToAlgoNameMap(FileInfo algoFileInfo) {
        Map<Integer, Set<String>> returnValue = new HashMap<Integer, Set<String>>();
        if (algoFileInfo != null) {
            Set<FileInfo> algoTypeFileInfos = algoFileInfo.getChildren();
            if (algoTypeFileInfos != null) {
                for (FileInfo algoTypeFileInfo : algoTypeFileInfos) {
                    if (algoTypeFileInfo.getName().equals("toplevel")) {
                        // added toplevel algorithms
                        for (FileInfo toplevelFileInfo : algoTypeFileInfo.getChildren()) {
                            Set<String> topLevelSet = returnValue.get(TOPLEVEL_MENUTYPE);
                            if (topLevelSet == null) {
                                topLevelSet = new HashSet<String>();
                                returnValue.put(TOPLEVEL_MENUTYPE, topLevelSet);
                            }
                            topLevelSet.add(toplevelFileInfo.getName());
                        }
                    } else if (algoTypeFileInfo.getName().equals("destination")) {
                        // added destination algorithms
                        for (FileInfo destinationFileInfo : algoTypeFileInfo.getChildren()) {
                            Set<String> destinationSet = returnValue.get(DESTINATION_MENUTYPE);
                            if (destinationSet == null) {
                                destinationSet = new HashSet<String>();
                                returnValue.put(DESTINATION_MENUTYPE, destinationSet);
                            }
                            destinationSet.add(destinationFileInfo.getName());
                        }
                    } else if (algoTypeFileInfo.getName().equals("menu")) {
                        // added algorithms stored under algorithms/menu
                        BidiMap folderToMenuTypeMap = UserFileUtility.getAlgorithmnMenuTypeToFolderMap().inverseBidiMap();
                        for (FileInfo menuTypeFileInfo : algoTypeFileInfo.getChildren()) {
                            String menuFolderName = menuTypeFileInfo.getName();
                            for (FileInfo algo : menuTypeFileInfo.getChildren()) {
                                String algoName = algo.getName();
                                Set<String> algoSet = returnValue.get(folderToMenuTypeMap.get(menuFolderName));
                                if (algoSet == null) {
                                    algoSet = new HashSet<String>();
                                    returnValue.put((Integer) folderToMenuTypeMap.get(menuFolderName), algoSet);
                                }
                                algoSet.add(algoName);
                            }
                        }
                    }
                }
            }
        }
        return returnValue;
    }

    /**
     * Strings are immutable, so a shallow copy of the set is enough to keep the cache apart from
     * the caller.
     */
    private Set<String> getCopy(Set<String> algos) {
        Set<String> returnValue = new HashSet<String>(algos);
        return returnValue;
    }

    /**
     * Rebuilds the changed user's entry from the new tree under the same lock that getAlgorithm
     * holds.
     */
    private class AlgorithmUserFileInfoListener implements IUserFileInfoListener {

        @Override
        public void fileInfoChanged(String userid, FileInfo fileInfo) {
            synchronized (userIDToMenuTypeToAlgoMap) {
                updateCache(fileInfo, userid);
            }
        }
    }
}
