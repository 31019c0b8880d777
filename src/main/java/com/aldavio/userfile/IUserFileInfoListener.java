package com.aldavio.userfile;

/**
 * Notified per user when a folder FileInfo arrives from the server.
 */
public interface IUserFileInfoListener {

	/**
	 * When the fileInfo get updated by the server, this listener will be invoked.
	 * 
	 * @param fileInfo
	 */
	public abstract void fileInfoChanged(final String userid, final FileInfo fileInfo);
}
