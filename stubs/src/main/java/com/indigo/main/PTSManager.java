/*
 * Stand-in for the host platform's trading manager (com.indigo.main.PTSManager): the algorithms the
 * host loaded for the logged-in user, that is the .java files of the algorithms dir of the host
 * settings: toplevel (type 0), destination (type 1) or menu/<menu folder> (other types).
 */
package com.indigo.main;

import com.indigo.utils.properties.PropertyFile;
import com.aldavio.userfile.UserFileUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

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
}
