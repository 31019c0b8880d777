/*
 * Remote counterpart of InputStream's read, skip, available and close. Array reads return a
 * StreamData because RMI passes the caller's array by value.
 */
package com.aldavio.library.filesystem.io;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RMIInputStream extends Remote {

	public int read() throws RemoteException;

	public StreamData read(byte[] b) throws RemoteException;

	public StreamData read(byte[] b, int off, int len) throws RemoteException;

	public long skip(long n) throws RemoteException;

	public int available() throws RemoteException;

	public void close() throws RemoteException;

}
