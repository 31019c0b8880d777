package com.aldavio.library.filesystem;

import java.rmi.RemoteException;

/**
 * 
 * The factory class for getting instance of IFileSystemService. 
 * By default service instance of type FileSystemServiceImpl will be returned
 *
 */
public class FileSystemFactory
{
	private static volatile IFileSystemService filesystem;

	public static IFileSystemService getFileSystem() throws RemoteException 
	{
		if (filesystem == null) 
		{
			synchronized (FileSystemFactory.class) 
			{
				// Checked again under the lock so only one thread creates the instance.
				if (filesystem == null) 
				{
					String className = "com.aldavio.library.filesystem.impl.FileSystemServiceImpl";
					try
					{
						filesystem = (IFileSystemService)Class.forName(className).newInstance();
					}
					catch (Exception ex)
					{
						// Any load or instantiation failure becomes a RemoteException, and the
						// original cause is dropped.
						throw new RemoteException("Cannot load class " + className);			
					}
				}
			}
		}
		
		return filesystem;
	}
}
