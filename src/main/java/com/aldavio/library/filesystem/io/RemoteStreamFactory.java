package com.aldavio.library.filesystem.io;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteStreamFactory extends Remote {

	public enum Stream {
		BUFFERED, FILE, FILE_BUFFERED
	}

	/**
	 * This method returns a filestream based on the stream argument. It
	 * also accepts the file path of a file already on the server.
	 */
	public RMIInputStream getStream(RemoteStreamFactory.Stream stream,
			String filePath) throws RemoteException;

}
