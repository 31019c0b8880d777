/*
 * Server-side factory that turns a file path into a remote stream. It opens the file, wraps it in
 * RMIInputStreamImpl, exports that on a second port, binds the stub in an RMI registry and returns
 * it. getInstance publishes the shared factory only after initialize succeeds, so a failed setup
 * leaves it null and the next call retries. Host and first port come from the first configured
 * basket server entries in PropertyFile; the export port comes from getBasketServerPort2 with 2151
 * passed in.
 */
package com.aldavio.library.filesystem.io;

import com.indigo.utils.Log;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.utils.rmi.RMIUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;

public class RemoteInputStreamFactory implements RemoteStreamFactory {

	String rmiHost;
	int rmiPort;
	int rmiPort2;
	private Registry rmiRegistry;
	private static RemoteInputStreamFactory factory;

	public static synchronized RemoteInputStreamFactory getInstance() throws RemoteException {
		if (factory == null) {
			RemoteInputStreamFactory newFactory = new RemoteInputStreamFactory();
			newFactory.initialize();
			factory = newFactory;
		}
		return factory;
	}

	/**
	 * Any failure, such as an empty host or port list or a registry that cannot be created, is
	 * wrapped in a RemoteException. A repeat call keeps the registry already held.
	 */
	public void initialize() throws RemoteException {
		try {
			rmiHost = PropertyFile.getInstance().getBasketServerHosts()[0];
			rmiPort = PropertyFile.getInstance().getBasketServerPorts()[0];
			rmiPort2 = PropertyFile.getInstance().getBasketServerPort2(2151);
			// Create the Registry
			this.createRegistry();
		} catch (Exception ex) {
			throw new RemoteException("Error in creating registry ", ex);
		}
	}

	/**
	 * Only Stream.FILE opens anything; BUFFERED and FILE_BUFFERED return null. Each FILE call
	 * rebinds the same registry name, so that entry points at the most recently exported stream. A
	 * null stream argument fails in equals and is reported as a RemoteException. On any failure
	 * the opened file is closed first.
	 */
	@Override
	public RMIInputStream getStream(Stream stream, String filePath)
			throws RemoteException {
		RMIInputStream rmiInputStreamStub = null;
		BufferedInputStream fileStream = null;
		try {
			if (stream.equals(Stream.FILE)) {
				fileStream = new BufferedInputStream(new FileInputStream(new File(
								filePath)));
				RMIInputStream rmiInputStreamImpl = new RMIInputStreamImpl(
						fileStream);
				rmiInputStreamStub = (RMIInputStream) RMIUtil.exportObject(
						rmiInputStreamImpl, rmiPort2);
				rmiRegistry.rebind(RMIInputStream.class.getName(),
						rmiInputStreamStub);
				Log.info(getClass().getName(), "processAlgorithm",
						"Exported RMIInputStreamImpl successfully");
			}
			return rmiInputStreamStub;
		} catch (Exception ex) {
			if (fileStream != null) {
				try {
					fileStream.close();
				} catch (IOException closeEx) {
					closeEx.printStackTrace();
				}
			}
			ex.printStackTrace();
			throw new RemoteException("Error in fetching server stream ", ex);
		}
	}

	/**
	 * Builds the registry on rmiHost and rmiPort only when none is held. A null result from
	 * RMIUtil becomes a RuntimeException, which initialize wraps.
	 */
	private Registry createRegistry() throws Exception {
		if (rmiRegistry == null) {
			rmiRegistry = RMIUtil.createRegistry(rmiHost, rmiPort);
			if (rmiRegistry == null) {
				throw new RuntimeException("Unable to create RMI registry.");
			}
		}
		return rmiRegistry;
	}

}
