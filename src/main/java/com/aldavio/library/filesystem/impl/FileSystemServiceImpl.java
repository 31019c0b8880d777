/*
 * Serves operations on the local file system to remote callers: creating files and folders,
 * reading whole files or fixed-size chunks, raw and RMIIO streams, copying, listing, deleting, and
 * making uniquely named temporary files or folders. Each public method builds a File from the path
 * it is given and reports failures as RemoteException. Chunked download uses three methods
 * together: a caller asks getNumChunks for the count, then requests chunks 1 through that count,
 * each at most getChunkSize bytes. Copying and deleting walk folder trees through private
 * recursive helpers. No instance state is kept, so calls need no particular order.
 */
package com.aldavio.library.filesystem.impl;

import com.healthmarketscience.rmiio.RemoteInputStream;
import com.healthmarketscience.rmiio.RemoteOutputStream;
import com.healthmarketscience.rmiio.SimpleRemoteInputStream;
import com.healthmarketscience.rmiio.SimpleRemoteOutputStream;
import com.indigo.utils.Log;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.library.filesystem.IFileSystemService;
import com.aldavio.library.filesystem.PersistencePreferences;
import com.aldavio.library.filesystem.io.IOUtils;
import com.aldavio.library.format.TimestampFormatter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileSystemServiceImpl implements IFileSystemService {

	/**
	 * Each chunk is 10 MiB, which is 10485760 bytes; readChunk allocates a buffer of this size on
	 * every call and getNumChunks divides the file length by it.
	 */
	public final static int CHUNK_SIZE = 10 * 1024 * 1024;

	public static TimestampFormatter YYYYMMDDSS_FILE_FORMATTER = new TimestampFormatter("yyyyMMdd-HHmmss.SSSS");

	@Override
	public boolean createNewFile(String filePath) throws RemoteException {
		return create(filePath, false);
	}

	@Override
	public boolean createNewFolder(String filePath) throws RemoteException {
		return create(filePath, true);
	}

	/**
	 * Shared by createNewFile and createNewFolder; returns true only when something new was made.
	 * For a folder, mkdirs returns false if it already exists; for a file, an existing path skips
	 * creation and leaves success false. createTmpFile and createTmpFolder rely on that false to
	 * move on to the next candidate name.
	 */
	private boolean create(String filePath, boolean isFolder) throws RemoteException {
		Log.info(getClass().getName(), "create", "Creating " + filePath);
		File file = new File(filePath);
		boolean success = false;
		if (isFolder) {
			success = file.mkdirs();
		} else {
			try {
				if (!file.exists()) {
					// Missing parent folders are made first, because File.createNewFile throws
					// IOException when the parent does not exist; the result of mkdirs is not
					// checked, so a failure there shows up as that exception.
					File parentFile = file.getParentFile();
					if (parentFile != null) {
						parentFile.mkdirs();
					}
					success = file.createNewFile();
				}
			} catch (IOException ex) {
				Log.error(getClass().getName(), "create", "Cannot create file " + file);
				// Only the message crosses to the remote caller; the IOException is not attached
				// as the cause.
				throw new RemoteException("Cannot create file " + file);
			}
		}

		return success;
	}

	@Override
	public byte[] download(String srcFilePath) throws RemoteException {
		Log.info(getClass().getName(), "download", "Downloading file " + srcFilePath);
		File file = new File(srcFilePath);
		if (!file.exists()) {
			throw new RemoteException("File not found " + srcFilePath);
		}

		return readWholeFile(file);
	}

	@Override
	public byte[] downloadChunk(int chunkNum, String srcFilePath) throws RemoteException {
		Log.info(getClass().getName(), "downloadChunk", "Downloading chunk number " + chunkNum + " for file " + srcFilePath);
		File file = new File(srcFilePath);
		if (!file.exists()) {
			throw new RemoteException("File not found " + srcFilePath);
		}
		// Valid numbers run from 1 to getNumChunks. An empty file has zero chunks, so every
		// request for it is rejected here.
		if (chunkNum < 1 || chunkNum > getNumChunks(srcFilePath)) {
			throw new RemoteException("Invalid Chunk Number");
		}

		return readChunk(chunkNum, file);
	}

	// Chunks are numbered from 1; chunk n starts at offset (n - 1) * CHUNK_SIZE.
	private byte[] readChunk(int chunkNum, File srcFile) throws RemoteException {
		byte[] arr = new byte[CHUNK_SIZE];
		RandomAccessFile randomFile = null;
		try {
			randomFile = new RandomAccessFile(srcFile, "r");
			// The cast to long comes before the multiply, so offsets past 2 GiB do not overflow
			// int: chunk 300 seeks to 299 * 10485760 = 3135242240.
			randomFile.seek((long) (chunkNum - 1) * CHUNK_SIZE);
			int bytesRead = randomFile.read(arr, 0, CHUNK_SIZE);
			// -1 means the offset is at or past the end of the file; the range check in
			// downloadChunk rules that out unless the file shrank between the two calls.
			if (bytesRead == -1) {
				return null;
			}
			// One read is taken as the whole chunk. When it returns fewer bytes, as for the last
			// chunk, the result is trimmed to the count read: a 25 MiB file gives chunk 3 with
			// 5242880 bytes.
			if (bytesRead == CHUNK_SIZE) {
				return arr;
			}

			byte[] newByteArray = new byte[bytesRead];
			System.arraycopy(arr, 0, newByteArray, 0, bytesRead);
			return newByteArray;
		} catch (IOException ex) {
			Log.logException(6, "Could not read file", ex);
			throw new RemoteException(ex.getMessage());
		} finally {
			if (randomFile != null) {
				try {
					randomFile.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	@Override
	public int getNumChunks(String srcFilePath) throws RemoteException {
		Log.info(getClass().getName(), "getNumChunks", "Fetching number of chunks for file  " + srcFilePath);
		File srcFile = new File(srcFilePath);
		if (!srcFile.exists()) {
			throw new RemoteException("File not found");
		}
		long fileSize = srcFile.length();
		// Ceiling division: a 26214400-byte file gives 2 full chunks plus 1 partial, so 3; an
		// exact 20971520-byte file gives 2; an empty file gives 0.
		return (int) (fileSize % CHUNK_SIZE == 0 ? fileSize / CHUNK_SIZE : (fileSize / CHUNK_SIZE) + 1);
	}

	@Override
	public int getChunkSize() throws RemoteException {
		Log.info(this.getClass().getName(), "getChunkSize", "Fetching chunk size on the server " + CHUNK_SIZE);
		return CHUNK_SIZE;
	}

	/**
	 * Sizes the array from file.length() cast to int and fills it with a single read call, so the
	 * whole file is held in memory at once.
	 */
	private byte[] readWholeFile(File file) throws RemoteException {
		Log.info(this.getClass().getName(), "readWholeFile", "Reading whole file into memory" + file.getAbsolutePath());
		int fileSize = (int) file.length();
		byte[] arr = new byte[fileSize];
		BufferedInputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream(file));
			is.read(arr, 0, fileSize);
		} catch (IOException ex) {
			Log.logException(6, "Could not read file", ex);
			throw new RemoteException(ex.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignored) {
				}
			}
		}

		Log.info(this.getClass().getName(), "readWholeFile", "Done reading whole file into memory. size : " + arr.length);
		return arr;
	}

	@Override
	public InputStream getInputStream(String srcFilePath) throws RemoteException {
		Log.debug(getClass().getName(), "getInputStream", "Fetching InputStream for " + srcFilePath);
		File file = new File(srcFilePath);
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException fex) {
			Log.error(getClass().getName(), "getInputStream", "File not found " + srcFilePath);
			throw new RemoteException("File not found " + srcFilePath);
		}
	}

	@Override
	public OutputStream getOutputStream(String srcFilePath) throws RemoteException {
		Log.debug(getClass().getName(), "getOutputStream", "Fetching InputStream for " + srcFilePath);
		File file = new File(srcFilePath);
		try {
			return new FileOutputStream(file);
		} catch (FileNotFoundException fex) {
			Log.error(getClass().getName(), "getOutputStream", "File not found " + srcFilePath);
			throw new RemoteException("File not found " + srcFilePath);
		}
	}

	@Override
	public RemoteInputStream getRMIIOInputStream(String srcFilePath) throws RemoteException {
		Log.debug(getClass().getName(), "getRMIIOInputStream", "Fetching RMIIO InputStream for " + srcFilePath);
		try {
			return new SimpleRemoteInputStream(new BufferedInputStream(new FileInputStream(new File(srcFilePath))));
		} catch (FileNotFoundException fex) {
			throw new RemoteException("File not found " + srcFilePath, fex);
		}
	}

	@Override
	public RemoteOutputStream getRMIIOOutputStream(String srcFilePath) throws RemoteException {
		Log.debug(getClass().getName(), "getRMIIOOutputStream", "Fetching RMIIO InputStream for " + srcFilePath);
		try {
			return new SimpleRemoteOutputStream(new BufferedOutputStream(new FileOutputStream(new File(srcFilePath))));
		} catch (FileNotFoundException fex) {
			throw new RemoteException("File not found " + srcFilePath, fex);
		}
	}

	@Override
	public void copy(String srcFilePath, String targetFolderPath) throws RemoteException {
		Log.info(this.getClass().getName(), "copy", "Copying " + srcFilePath + " to " + targetFolderPath);
		File src = new File(srcFilePath);
		File targetFolder = new File(targetFolderPath);

		if (!src.exists()) {
			Log.error(this.getClass().getName(), "copy", " source does not exist " + src);
			throw new RemoteException(" source folder does not exist " + src);
		}

		if (!targetFolder.exists()) {
			Log.error(this.getClass().getName(), "copy", " target folder does not exist " + targetFolderPath);
			throw new RemoteException(" target folder does not exist " + targetFolderPath);
		}

		if (targetFolder.isFile()) {
			Log.error(this.getClass().getName(), "copy", " cannot copy source to a file " + targetFolder);
			throw new RemoteException(" cannot copy source to a file " + targetFolder);
		}

		if (src.isFile()) {
			copyFile(src, targetFolder);
		} else {
			copyFolder(src, targetFolder);
		}

	}

	private void copyFolder(File src, File targetFolder) throws RemoteException {
		// The copy goes into a subfolder named after the source: copying /a/docs into /b makes
		// /b/docs.
		File targetDir = new File(targetFolder, src.getName());
		String srcPath;
		String targetPath;
		try {
			srcPath = src.getCanonicalPath() + File.separator;
			targetPath = targetDir.getCanonicalPath() + File.separator;
		} catch (IOException ex) {
			throw new RemoteException(ex.getMessage());
		}
		// Catches copying a folder into its own subtree, which would keep finding the copies it
		// creates. Copying /a into /a/x gives the target /a/x/a/, which starts with /a/. The
		// trailing separator keeps /ab/a/ from matching /a.
		if (targetPath.startsWith(srcPath)) {
			Log.error(getClass().getName(), "copyFolder", " cannot copy a folder into itself " + src);
			throw new RemoteException(" cannot copy a folder into itself " + src);
		}
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}

		// listFiles returns null on an I/O error or for a non-directory; this is reported rather
		// than copying nothing.
		File[] children = src.listFiles();
		if (children == null) {
			Log.error(getClass().getName(), "copyFolder", " cannot list folder " + src);
			throw new RemoteException(" cannot list folder " + src);
		}
		// Copies depth-first; an exception from any child stops the copy and leaves already copied
		// entries in place.
		for (File child : children) {
			if (child.isFile()) {
				copyFile(child, targetDir);
			} else {
				copyFolder(child, targetDir);
			}
		}
	}

	private void copyFile(File src, File targetFolder) throws RemoteException {
		// These checks are repeated here because copyFolder also calls this method directly for
		// each child file.
		if (src.isDirectory()) {
			Log.error(getClass().getName(), "copyFile", "cannot copy a directory. use a different method for that");
			throw new RemoteException("cannot copy a directory. use a different method for that");
		}

		if (targetFolder.isFile()) {
			Log.error(getClass().getName(), "copyFile", " the target folder to be copied to must be a folder");
			throw new RemoteException(" the target folder to be copied to must be a folder");
		}

		String fileName = src.getName();
		File targetFile = new File(targetFolder, fileName);
		FileInputStream input = null;
		FileOutputStream output = null;
		try {
			// An existing target file is overwritten, because the FileOutputStream below truncates
			// it.
			if (!targetFile.exists()) {
				targetFile.createNewFile();
			}

			input = new FileInputStream(src);
			output = new FileOutputStream(targetFile);
			IOUtils.transferData(input, output);
		} catch (IOException ex) {
			Log.error(getClass().getName(), "copyFile", " Error in copying file " + src + " to " + targetFolder, ex);
			throw new RemoteException(ex.getMessage());
		} finally {
			// Both streams go to IOUtils.closeStreams whether the copy succeeded or failed.
			IOUtils.closeStreams(input, output);
		}
	}

	@Override
	public File[] listFilesRecursively(String srcFolderPath, FilenameFilter filter) throws RemoteException {
		Log.info(getClass().getName(), "listFiles", "Listing files for folder " + srcFolderPath);
		File srcFolder = new File(srcFolderPath);
		if (!srcFolder.exists()) {
			throw new RemoteException("source folder does not exist " + srcFolderPath);
		}

		ArrayList<File> list = new ArrayList<File>();
		listFiles(srcFolder, list, filter, true);
		return list.toArray(new File[0]);
	}

	@Override
	public File[] listFiles(String srcFolderPath, FilenameFilter filter) throws RemoteException {
		Log.info(getClass().getName(), "listFiles", "Listing files for folder " + srcFolderPath);
		File srcFolder = new File(srcFolderPath);
		if (!srcFolder.exists()) {
			Log.error(getClass().getName(), "listFiles", "source folder does not exist " + srcFolderPath);
			throw new RemoteException("source folder does not exist " + srcFolderPath);
		}

		if (!srcFolder.isDirectory()) {
			Log.error(getClass().getName(), "listFiles", "Cannot call listFiles for file " + srcFolderPath);
			throw new RemoteException("Cannot call listFiles for file " + srcFolderPath);
		}

		ArrayList<File> list = new ArrayList<File>();
		listFiles(srcFolder, list, filter, false);
		return list.toArray(new File[0]);
	}

	/**
	 * Appends to the caller's list, with each folder placed before its contents. The filter
	 * applies at every level, so in recursive mode a folder that the filter rejects is neither
	 * listed nor descended into.
	 */
	private void listFiles(File srcFolder, List list, FilenameFilter filter, boolean recursive) {
		File[] children = srcFolder.listFiles(filter);
		// A null result, from an I/O error or a non-directory, is treated the same as an empty
		// folder.
		if (children == null || children.length == 0) {
			return;
		}

		for (File file : children) {
			list.add(file);
			if (recursive && file.isDirectory()) {
				listFiles(file, list, filter, recursive);
			}
		}
	}

	@Override
	public boolean delete(String filePath) throws RemoteException {
		Log.info(getClass().getName(), "delete", "Deleting file  " + filePath);
		File file = new File(filePath);
		if (!file.exists()) {
			throw new RemoteException("File  " + filePath + " does not exist");
		}
		return recursiveDelete(file);
	}

	/**
	 * Deletes depth-first, because File.delete removes a directory only when it is empty. Returns
	 * true only if every entry and the target itself were removed.
	 */
	private boolean recursiveDelete(File fileTobeDeleted) {
		boolean success = true;
		if (!fileTobeDeleted.isDirectory()) {
			success = fileTobeDeleted.delete();
			return success;
		}

		File[] files = fileTobeDeleted.listFiles();
		if (files != null && files.length != 0) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Because && short-circuits, once any deletion fails, the remaining siblings
					// are skipped and the parent folder is kept.
					success = success && recursiveDelete(file);
				} else {
					success = success && file.delete();
				}
			}
		}

		return success && fileTobeDeleted.delete();
	}

	@Override
	public boolean exists(String filePath) throws RemoteException {
		Log.info(getClass().getName(), "exists", "Checkin whether  " + filePath + " exists ");
		return (new File(filePath)).exists();
	}

	@Override
	public String createTmpFile() throws RemoteException {
		File tmpFolder = getFileSystemServiceTempFolder();
		String tmpName = "temp_" + getFormattedDateForTempFile(new Date());
		File tmpFile = new File(tmpFolder, tmpName);
		Log.info(getClass().getName(), "exists", "Creating tmp file   " + tmpFile);
		for (int i = 1; !createNewFile(tmpFile.getAbsolutePath()); i++) {
			// A false result with nothing at the path means creation failed rather than the name
			// being taken, so trying another name would not help.
			if (!tmpFile.exists()) {
				Log.error(getClass().getName(), "createTmpFile", "Could not create a new temp file " + tmpFile);
				throw new RemoteException("Could not create a new temp file " + tmpFile);
			}
			tmpFile = new File(tmpFolder, tmpName + "_" + i);
		}
		return tmpFile.getAbsolutePath();
	}

	@Override
	public String createTmpFolder() throws RemoteException {
		File globalTmpFolder = getFileSystemServiceTempFolder();
		String tmpName = "temp_" + getFormattedDateForTempFile(new Date());
		File tmpFolder = new File(globalTmpFolder, tmpName);
		Log.info(getClass().getName(), "exists", "Creating tmp folder   " + tmpFolder);
		for (int i = 1; !createNewFolder(tmpFolder.getAbsolutePath()); i++) {
			if (!tmpFolder.exists()) {
				Log.error(getClass().getName(), "createTmpFolder", "Could not create a new temp folder " + tmpFolder);
				throw new RemoteException("Could not create a new temp folder " + tmpFolder);
			}
			tmpFolder = new File(globalTmpFolder, tmpName + "_" + i);
		}
		return tmpFolder.getAbsolutePath();
	}

	public static String getFormattedDateForTempFile(Date date) {
		// Names that share a timestamp are told apart by the numeric suffix that the temp-creation
		// loops add.
		return PersistencePreferences.YYYYMMDDSS_FILE_FORMATTER.format(date);
	}

	/**
	 * Builds <dataDir>/tmp/filesystem from the PropertyFile data directory without creating it;
	 * the create calls make the folders when they are needed.
	 */
	public static File getFileSystemServiceTempFolder() {
		String dataDirPath = PropertyFile.getInstance().getDataDir();
		File globalTmpFolder = new File(dataDirPath, "tmp");
		File filesystemTmpFolder = new File(globalTmpFolder, "filesystem");
		return filesystemTmpFolder;
	}
}
