/*
 * Resolves a chain of FileInfo nodes to a filesystem path, then scans that path into a FileInfo
 * tree. The public getFileInfo builds the path with getAbsolutePath and passes a File to the
 * private recursive scanner. The scanner copies each entry below that path as a child node named
 * after the file.
 */
package com.aldavio.userfile;

import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.properties.PropertyFile;

import java.io.File;

public class DefaultFileInfoGetter implements IFileInfoGetter {

    /**
     * Recursive scan: a plain file becomes a leaf, and a directory becomes a node with one child
     * per entry. A null listFiles result, which the platform gives for an unreadable or vanished
     * directory, leaves the node childless.
     */
    private FileInfo getFileInfo(final File file) {

        if (!file.isDirectory()) {
            return new FileInfo(file.getName(), file.getName());
        } else {
            FileInfo dirFileInfo = new FileInfo(file.getName(), file.getName());
            File[] dirFiles = file.listFiles();
            if (dirFiles != null) {
                for (File dirFile : dirFiles) {
                    dirFileInfo.addChild(getFileInfo(dirFile));
                }
            }
            return dirFileInfo;
        }
    }

    /**
     * Follows only the first child at each level. For example, ROOT → docs → a, requested for a
     * user other than the logged-in one, gives rootDir/users/<user>/docs/a, while a ROOT node for
     * the logged-in user maps straight to rootDir.
     */
    private String getAbsolutePath(final FileInfo folderFileInfo, final String userID) {
        String returnValue = "";
        String currentName = folderFileInfo.getName();
        if (folderFileInfo.getName().equals("ROOT")) {
            if (ZConnection.getInstance().getUserProfile().getUserId().equals(userID)) {
                currentName = PropertyFile.getInstance().getRootDir();
            } else {
                currentName = PropertyFile.getInstance().getRootDir() + File.separator + "users" + File.separator + userID;
            }
        }
        if (folderFileInfo.getChildren().size() <= 0) {
            return currentName;
        }
        returnValue = currentName + File.separator
                + getAbsolutePath(folderFileInfo.getChildren().iterator().next(), userID);
        return returnValue;
    }

    @Override
    public FileInfo getFileInfo(final FileInfo folderFileInfo, final String userid) {
        String fileName = getAbsolutePath(folderFileInfo, userid);
        return getFileInfo(new File(fileName));
    }
}
