/*
 * Contract that turns a folder FileInfo chain and a user ID into a scanned FileInfo tree.
 */
package com.aldavio.userfile;

public interface IFileInfoGetter {

    FileInfo getFileInfo(final FileInfo folderFileInfo, String userid);
}
