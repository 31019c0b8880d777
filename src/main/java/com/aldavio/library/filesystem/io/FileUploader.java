/*
 * Sends local files to the remote IFileSystemService through RMIIO. The service supplies a
 * RemoteOutputStream for a server path, which is wrapped as a local OutputStream and fed from the
 * file. uploadToTemp first asks the service for a temporary server path, then reuses uploadFile.
 * One shared instance keeps the service given to the first getInstance call.
 */
package com.aldavio.library.filesystem.io;

import com.healthmarketscience.rmiio.RemoteOutputStream;
import com.healthmarketscience.rmiio.RemoteOutputStreamClient;
import com.aldavio.library.filesystem.IFileSystemService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class contains all the methods to upload a file from the client to the
 * server.
 */
public class FileUploader {

	private IFileSystemService remoteFileSystem;
	private static FileUploader singleInstance;

	public static FileUploader getInstance(IFileSystemService remoteFile) {
		if (singleInstance == null) {
			singleInstance = new FileUploader(remoteFile);
		}
		return singleInstance;
	}

	private FileUploader(IFileSystemService remoteFileSystem) {
		this.remoteFileSystem = remoteFileSystem;
	}

	/**
	 * Returns the path produced by createTmpFile, which is how the caller learns where the data
	 * was stored.
	 */
	public String uploadToTemp(File srcFile) throws IOException {
		String tmpFilePathOnServer = remoteFileSystem.createTmpFile();
		return uploadFile(srcFile, tmpFilePathOnServer);
	}

	public String uploadFile(File srcFile, String remoteFilePath)
			throws IOException {

		RemoteOutputStream remoteStream = remoteFileSystem
				.getRMIIOOutputStream(remoteFilePath);

		OutputStream oStream = RemoteOutputStreamClient.wrap(remoteStream);
		InputStream iStream;
		// If the local file cannot be opened, the remote stream obtained above is closed before
		// the exception is rethrown, so it is not left open.
		try {
			iStream = new BufferedInputStream(new FileInputStream(
					srcFile));
		} catch (IOException e) {
			oStream.close();
			throw e;
		}

		// closeStreams in finally runs on every path and closes the input file as well as the
		// remote stream.
		try {
			IOUtils.transferData(iStream, oStream);
			oStream.close();
		} finally {
			IOUtils.closeStreams(iStream, oStream);
		}

		return remoteFilePath; // the path on the server.
	}

}
