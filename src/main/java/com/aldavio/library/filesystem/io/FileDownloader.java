/*
 * Fetches files from a remote IFileSystemService and writes them into a local folder by one of
 * three routes. The first pulls the whole file as one byte array through download. The second
 * pulls numbered chunks through getNumChunks and downloadChunk. The third copies an RMIIO remote
 * stream to disk. The batch methods loop over the paths. downloadFiles(String[], boolean, String)
 * first makes sure the target folder exists, then picks the whole-file or chunked route. Each
 * local file takes the last element of the server path as its name, replaces any file of that
 * name, and is marked deleteOnExit.
 */
package com.aldavio.library.filesystem.io;

import com.healthmarketscience.rmiio.RemoteInputStreamClient;
import com.indigo.utils.Log;
import com.aldavio.library.filesystem.IFileSystemService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloader {

	private final IFileSystemService remoteFileSystem;
	/**
	 * Set by the first getInstance call; later calls return it and do not use their argument, so
	 * the service passed first is the one every caller shares.
	 */
	private static FileDownloader singleInstance;
	private static final String CLASS_NAME = FileDownloader.class.getName();

	public static FileDownloader getInstance(IFileSystemService remoteFile) {
		if (singleInstance == null) {
			singleInstance = new FileDownloader(remoteFile);
		}
		return singleInstance;
	}

	private FileDownloader(IFileSystemService remoteFileSystem) {
		this.remoteFileSystem = remoteFileSystem;
	}

	/**
	 * The whole remote file comes back in one call, so it must fit in memory as a single array.
	 * The logged time covers both the transfer and the local write, in milliseconds. For example,
	 * server path /data/x/report.zip is written as targetFolder/report.zip.
	 */
	public String downloadFile(String serverFilePath, File targetFolder)
			throws IOException {
		long totalTimeElapsed = 0;
		long startTime = System.currentTimeMillis();
		byte[] arr = remoteFileSystem.download(serverFilePath);
		String localFilePath = writeFile(arr, targetFolder, new File(
				serverFilePath).getName());
		long endTime = System.currentTimeMillis();
		long timeElapsed = endTime - startTime;
		totalTimeElapsed += timeElapsed;
		Log.info(CLASS_NAME, "downloadFile",
				"Time to download " + new File(serverFilePath).getName()
						+ " = " + timeElapsed);

		return localFilePath;

	}

	/**
	 * Opens the file without append, so any existing content is replaced, and returns its absolute
	 * path. A write failure is logged and rethrown. The finally block closes the stream a second
	 * time and swallows any error there, so the original exception is the one the caller sees.
	 */
	private String writeFile(byte[] arr, File targetFolder, String fileName)
			throws IOException {
		File file = new File(targetFolder, fileName);
		if (!file.exists()) {
			// createNewFile throws IOException when targetFolder does not exist. Callers going
			// through downloadFiles(String[], boolean, String) have the folder created first.
			file.createNewFile();
		}
		// Registered even when the file already existed, so the local copy is removed when the JVM
		// exits normally.
		file.deleteOnExit();
		BufferedOutputStream os = null;
		try {
			os = new BufferedOutputStream(new FileOutputStream(file));
			os.write(arr);
			os.close();
		} catch (IOException ex) {
			Log.info(CLASS_NAME, "writeFile",
					"Could not write file " + file.getAbsolutePath());
			throw ex;
		} finally {
			if (os != null) {
				try {
					os.flush();
					os.close();
				} catch (Exception e) {
				}
			}
		}
		return file.getAbsolutePath();
	}

	/**
	 * Paths are fetched in array order; the first failure stops the loop, and files already
	 * written stay in place.
	 */
	public void downloadFiles(String[] serverFilePaths, File targetFolder)
			throws IOException {
		for (String sourceFile : serverFilePaths) {
			downloadFile(sourceFile, targetFolder);
		}
	}

	/**
	 * Chunks are requested from 1 through numChunks and appended to one open stream, so the local
	 * file is their concatenation in that order. A null chunk is skipped, not treated as an error.
	 * For example, a count of 3 fetches chunks 1, 2 and 3 and writes them in sequence.
	 */
	public String downloadChunkedFile(String serverFilePath,
			File targetFolder) throws IOException {
		long totalTimeElapsed = 0;
		int numChunks = remoteFileSystem.getNumChunks(serverFilePath);
		Log.info(getClass().getName(), "downloadChunkedFile", "Num chunks = "
				+ numChunks + " for file " + serverFilePath);
		// Checked before any local file is touched, so a zero count leaves nothing behind in
		// targetFolder.
		if (numChunks == 0) {
			throw new IOException("No chunks to download");
		}
		File file = new File(targetFolder, new File(serverFilePath).getName());
		if (!file.exists()) {
			file.createNewFile();
		}
		file.deleteOnExit();
		BufferedOutputStream os = null;
		// Timing starts after the count call and file creation, so the logged figure covers only
		// the chunk transfers and writes.
		long startTime = System.currentTimeMillis();
		try {
			os = new BufferedOutputStream(new FileOutputStream(file));
			for (int chunkId = 1; chunkId <= numChunks; chunkId++) {
				byte[] arr = remoteFileSystem.downloadChunk(chunkId,
						serverFilePath);
				if (arr != null) {
					os.write(arr);
				}
				Log.info(getClass().getName(), "downloadChunkedFile",
						"Downloaded Chunk " + chunkId + " for file "
								+ serverFilePath);
			}
			os.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (os != null) {
				try {
					os.flush();
					os.close();
				} catch (Exception e) {
				}
			}
		}
		long endTime = System.currentTimeMillis();
		long timeElapsed = endTime - startTime;
		totalTimeElapsed += timeElapsed;
		Log.info(CLASS_NAME, "downloadChunkedFile", "Time to download "
				+ serverFilePath + " = " + timeElapsed);
		return file.getAbsolutePath();
	}

	public void downloadFilesViaChunking(String[] sourceFilePaths,
			File targetFolder) throws IOException {
		for (String sourceFile : sourceFilePaths) {
			downloadChunkedFile(sourceFile, targetFolder);
		}
	}

	/**
	 * Missing parent folders are created too. If the folder is absent and mkdirs fails, an
	 * IllegalArgumentException is thrown before any download starts.
	 */
	public void downloadFiles(String[] srcFiles, boolean enableChunking,
			String targetFolderPath) throws IOException {
		File targetFolder = new File(targetFolderPath);
		if (!targetFolder.exists()) {
			if (!targetFolder.mkdirs())
				throw new IllegalArgumentException("Invalid target folder "
						+ targetFolderPath);
		}

		if (!enableChunking) {
			downloadFiles(srcFiles, targetFolder);
		} else {
			downloadFilesViaChunking(srcFiles, targetFolder);
		}
	}

	public void streamFilesRMIIO(String[] srcFiles, String targetFolder)
			throws IOException {
		for (String srcFile : srcFiles) {
			streamFileRMIIO(srcFile, targetFolder);
		}
	}

	/**
	 * Gets an RMIIO RemoteInputStream for the server path and wraps it with
	 * RemoteInputStreamClient so it reads like a local InputStream. It then passes that stream and
	 * a buffered file stream to IOUtils.transferData. targetFolder is a path string and is not
	 * created here. The finally block hands both streams to IOUtils.closeStreams whether or not
	 * the transfer succeeds.
	 */
	public String streamFileRMIIO(String serverZipFilePath, String targetFolder)
			throws IOException {
		InputStream in = null;
		BufferedOutputStream out = null;

		try {
			com.healthmarketscience.rmiio.RemoteInputStream remoteIn = remoteFileSystem
					.getRMIIOInputStream(serverZipFilePath);
			in = RemoteInputStreamClient.wrap(remoteIn);
			File file = new File(targetFolder, new File(serverZipFilePath)
					.getName());
			if (!file.exists()) {
				Log.debug(CLASS_NAME, "streamFileRMIIO",
						"Temp File Path On the Client WorkSpace"
								+ file.getAbsolutePath());
				file.createNewFile();
			}
			file.deleteOnExit();
			out = new BufferedOutputStream(new FileOutputStream(file));
			long startTime = System.currentTimeMillis();
			IOUtils.transferData(in, out);
			long endTime = System.currentTimeMillis();
			long timeElapsed = endTime - startTime;
			Log.info(CLASS_NAME, "streamFileRMIIO",
					"Time to download (StreamRMIIO) " + serverZipFilePath
							+ " = " + timeElapsed + "ms");
			return file.getAbsolutePath();
		} finally {
			IOUtils.closeStreams(in, out);
		}
	}
}
