package com.aldavio.userfile;

import java.rmi.Remote;

/**
 * Interface for Remote User File Manager
 */
public interface IRemoteUserFileManager extends Remote {

	/**
	 * Gets FileInfo object rooted at the wrapped folder FileInfo for the wrapped user
	 * 
	 * @param fileInfoWrapper
	 *            The root fileInfo and user
	 * @return Root FileInfo object for the user; if the user doesn't have root folder,
	 *         null
	 */
        FileInfo getFileInfo(final FileInfoWrapper fileInfoWrapper) throws Exception;

}
