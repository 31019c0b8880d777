/*
 * Stand-in for the host platform's trading manager (com.indigo.main.PTSManager): the algorithms the
 * host loaded for the logged-in user, that is the .java files of the algorithms dir of the host
 * settings: toplevel (type 0), destination (type 1) or menu/<menu folder> (other types).
 */
package com.indigo.main;

import com.indigo.utils.AlgorithmEvent;
import com.indigo.utils.AlgorithmEventAdapter;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.userfile.UserFileUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PTSManager {

    private PTSManager() {
    }

    public static Collection<String> getLoadedAlgorithms(int algoType, int menuType) {
        String folder = algoType == 0 ? "toplevel" : algoType == 1 ? "destination"
                : "menu" + File.separator + UserFileUtility.getAlgorithmnMenuTypeToFolderMap().get(menuType);
        Collection<String> names = new ArrayList<String>();
        String[] files = new File(PropertyFile.getInstance().getAlgorithmsDir(), folder).list();
        if (files != null) {
            for (String file : files) {
                if (file.endsWith(".java")) {
                    names.add(file.substring(0, file.length() - ".java".length()));
                }
            }
        }
        return names;
    }

    private static final List<AlgorithmEventAdapter> LISTENERS = new CopyOnWriteArrayList<AlgorithmEventAdapter>();

    /** The destination algorithms (type 1) the host loaded. */
    public static String[] getAvailableDestinationAlgorithms() {
        return getLoadedAlgorithms(1, 0).toArray(new String[0]);
    }

    public static void addListener(AlgorithmEventAdapter listener) {
        LISTENERS.add(listener);
    }

    /** Tells the listeners that the host loaded (or removed) an algorithm. */
    public static void fireAlgorithmEvent(AlgorithmEvent event, boolean loaded) {
        for (AlgorithmEventAdapter listener : LISTENERS) {
            if (loaded) {
                listener.algorithmLoaded(event);
            } else {
                listener.algorithmRemoved(event);
            }
        }
    }
}
