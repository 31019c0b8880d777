/*
 * Client-side InputStream over an RMIInputStream stub, so ordinary stream code can read a file
 * held open on the server. Each call becomes one remote call. Any RemoteException is rethrown as
 * an IOException whose message text includes the remote cause; the cause is not chained.
 */
package com.aldavio.library.filesystem.io;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

public class RemoteInputStream extends InputStream {

	private RMIInputStream iStream = null;

	public RemoteInputStream(RMIInputStream iStream) {
		this.iStream = iStream;
	}

	@Override
	public int read() throws IOException {
		try {
			return iStream.read();
		} catch (RemoteException ex) {
			throw new IOException("IO Exception on Server: " + ex.getCause());
		}
	}

	@Override
	public int read(byte[] b) throws IOException {
		try {
			return read(b, 0, b.length);
		} catch (RemoteException ex) {
			throw new IOException("IO Exception on Server: " + ex.getCause());
		}

	}

	/**
	 * Returns -1 unchanged at end of stream without copying. Otherwise it copies only the first
	 * getNumBytesRead bytes of the returned buffer into b at off. For example, with off 10, len 50
	 * and 20 bytes read on the server, b[10] through b[29] are filled and 20 is returned.
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		try {
			StreamData data = iStream.read(b, off, len);
			if (data.getNumBytesRead() == -1) {
				return -1;
			}
			System.arraycopy(data.getDataRead(), 0, b, off,
					data.getNumBytesRead());
			return data.getNumBytesRead();
		} catch (RemoteException ex) {
			throw new IOException("IO Exception on Server: " + ex.getCause());
		}
	}

	@Override
	public long skip(long n) throws IOException {
		try {
			return iStream.skip(n);
		} catch (RemoteException ex) {
			throw new IOException("IO Exception on Server: " + ex.getCause());
		}
	}

	@Override
	public int available() throws IOException {
		try {
			return iStream.available();
		} catch (RemoteException ex) {
			throw new IOException("IO Exception on Server: " + ex.getCause());
		}
	}

	@Override
	public void close() throws IOException {
		try {
			iStream.close();

		} catch (RemoteException ex) {
			throw new IOException("IO Exception on Server: " + ex.getCause());
		}
	}

}
