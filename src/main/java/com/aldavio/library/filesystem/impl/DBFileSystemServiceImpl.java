/*
 * Implements the remote file system interface with fixed answers, and no method reads its
 * arguments. Copy does nothing, the boolean methods return false, the two int methods return 0,
 * and every method that returns an object returns null.
 */
package com.aldavio.library.filesystem.impl;

import com.healthmarketscience.rmiio.RemoteInputStream;
import com.healthmarketscience.rmiio.RemoteOutputStream;
import com.aldavio.library.filesystem.IFileSystemService;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;

public class DBFileSystemServiceImpl implements IFileSystemService
{

    @Override
    public void copy(String srcFile, String targetFolder) throws RemoteException
    {
    }

    @Override
    public boolean createNewFile(String filePath) throws RemoteException
    {
        return false;
    }

    @Override
    public boolean createNewFolder(String filePath) throws RemoteException
    {
        return false;
    }

    @Override
    public boolean delete(String path) throws RemoteException
    {
        return false;
    }

    @Override
    public byte[] download(String filePath) throws RemoteException
    {
        // Callers get null rather than an empty array, so they must check the result for null
        // before use.
        return null;
    }

    @Override
    public byte[] downloadChunk(int chunkNum, String filePath) throws RemoteException
    {
        return null;
    }

    @Override
    public boolean exists(String filePath) throws RemoteException
    {
        // Returns false for any path, whatever exists on disk.
        return false;
    }

    @Override
    public int getChunkSize() throws RemoteException
    {
        // A chunk size of 0 paired with 0 chunks means a download loop bounded by getNumChunks
        // runs no iterations.
        return 0;
    }

    @Override
    public InputStream getInputStream(String filePath) throws RemoteException
    {
        return null;
    }

    @Override
    public int getNumChunks(String srcFilePath) throws RemoteException
    {
        return 0;
    }

    @Override
    public RemoteInputStream getRMIIOInputStream(String filePath) throws RemoteException
    {
        return null;
    }

    @Override
    public RemoteOutputStream getRMIIOOutputStream(String filePath) throws RemoteException
    {
        return null;
    }

    @Override
    public File[] listFiles(String srcFolder, FilenameFilter filter) throws RemoteException
    {
        // Returns null, not an empty array, for any folder and filter, so a caller looping over
        // the result must check for null first.
        return null;
    }

    @Override
    public String createTmpFile() throws RemoteException
    {
        return null;
    }

    @Override
    public String createTmpFolder() throws RemoteException
    {
        return null;
    }

    @Override
    public File[] listFilesRecursively(String srcFolder, FilenameFilter filter) throws RemoteException
    {
        return null;
    }

    @Override
    public OutputStream getOutputStream(String filePath) throws RemoteException
    {
        return null;
    }
}
