/*
 * Serializable reply to a remote read: the buffer filled on the server and how many of its leading
 * bytes are valid.
 */
package com.aldavio.library.filesystem.io;

import java.io.Serializable;

public class StreamData implements Serializable {

	private byte[] data;
	private int readBytes;

	public StreamData(byte[] data, int numBytes) {
		this.data = data;
		this.readBytes = numBytes;
	}

	public byte[] getDataRead() {
		return data;
	}

	public int getNumBytesRead() {
		return readBytes;
	}

}
