/*
 * Server-side RMIInputStream that forwards each call to one wrapped InputStream. Every IOException
 * is turned into a RemoteException that carries it as the cause. Both array reads go to the
 * private read(off, len), which returns a fresh buffer inside StreamData.
 */
package com.aldavio.library.filesystem.io;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

public class RMIInputStreamImpl implements RMIInputStream {

	private static final long serialVersionUID = 1L;
	/**
	 * All remote calls advance this one stream, so every client holding the stub shares its
	 * position, and close() closes it for all of them.
	 */
	private InputStream iStream;

	public RMIInputStreamImpl(InputStream is) {
		this.iStream = is;
	}

	@Override
	public int read() throws RemoteException {
		try {
			return iStream.read();
		} catch (IOException ex) {
			throw new RemoteException("IO Exception on Server", ex);
		}
	}

	/**
	 * The array arrives here as a serialized copy, so only its length is used; nothing written
	 * into it would reach the caller.
	 */
	@Override
	public StreamData read(byte[] b) throws RemoteException {
		try {
			return read(0, b.length);
		} catch (IOException ex) {
			throw new RemoteException("IO Exception on Server", ex);
		}

	}

	@Override
	public StreamData read(byte[] b, int off, int len) throws RemoteException {
		try {
			return read(off, len);
		} catch (IOException ex) {
			throw new RemoteException("IO Exception on Server", ex);
		}
	}

	// The client copies the returned bytes into its buffer at the offset,
	// so the data is read into the start of a fresh array.
	private StreamData read(int off, int len) throws IOException {
		try {
			// The buffer is sized to len, so it may carry unused trailing bytes; numBytes says how
			// many are valid and is -1 at end of stream. For example, len 8192 with 100 bytes left
			// returns an 8192-byte array with numBytes 100.
			byte[] data = new byte[len];
			int numBytes = iStream.read(data, 0, len);
			return new StreamData(data, numBytes);
		} catch (IOException ex) {
			throw new RemoteException("IO Exception on Server", ex);
		}

	}

	@Override
	public long skip(long n) throws RemoteException {
		try {
			return iStream.skip(n);
		} catch (IOException ex) {
			throw new RemoteException("IO Exception on Server", ex);
		}
	}

	@Override
	public int available() throws RemoteException {
		try {
			return iStream.available();
		} catch (IOException ex) {
			throw new RemoteException("IO Exception on Server", ex);
		}
	}

	@Override
	public void close() throws RemoteException {
		try {
			iStream.close();

		} catch (IOException ex) {
			throw new RemoteException("IO Exception on Server", ex);
		}

	}

}
