/*
 * Declares the remote operations of the file system service: creating, copying, deleting and
 * testing paths, listing folders, and making temporary files or folders. It also covers moving
 * file contents whole, in chunks, or as streams.
 */
package com.aldavio.library.filesystem;

import com.healthmarketscience.rmiio.RemoteInputStream;
import com.healthmarketscience.rmiio.RemoteOutputStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface for the remote file system service.
 *
 */
public interface IFileSystemService extends Remote
{
    boolean createNewFile(String filePath) throws RemoteException;
    
    boolean createNewFolder(String filePath) throws RemoteException;
    
    byte[] download(String filePath)throws RemoteException;
    
    /**
     * Works with getChunkSize and getNumChunks, which tell a caller the chunk size and how many
     * chunks a file spans.
     */
    byte[] downloadChunk(int chunkNum, String filePath)throws RemoteException;
    
    int getChunkSize() throws RemoteException;
    
    int getNumChunks(String srcFilePath)throws RemoteException;
    
    /**
     * RMIIO streams let data flow across RMI piece by piece instead of as one byte array.
     */
    RemoteInputStream getRMIIOInputStream(String filePath)throws RemoteException;
    
    RemoteOutputStream getRMIIOOutputStream(String filePath)throws RemoteException;
    
    InputStream getInputStream(String filePath)throws RemoteException;
    
    OutputStream getOutputStream(String filePath)throws RemoteException;
    
    void copy(String srcFile, String targetFolder)throws RemoteException;
    
    java.io.File[]  listFiles(String srcFolder, java.io.FilenameFilter filter)throws RemoteException;
    
    java.io.File[]  listFilesRecursively(String srcFolder, java.io.FilenameFilter filter)throws RemoteException;
    
    boolean delete(String path)throws RemoteException;
    
    boolean exists(String filePath)throws RemoteException;
    
    /**
     * Both return a path string for the new temporary item.
     */
    String createTmpFile() throws RemoteException;
    
    String createTmpFolder() throws RemoteException;
}
