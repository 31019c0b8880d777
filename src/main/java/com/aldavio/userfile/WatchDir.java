/*
 * Watches directory trees for created, deleted or modified entries and tells registered listeners
 * which watched root changed. One shared instance owns a single WatchService, and each root path
 * string maps to a WatchDirInfo holding that root's WatchKeys and listeners. The first register of
 * any root starts one background thread running processEvents. That loop takes each signalled key,
 * finds every root that holds the key, notifies those roots' listeners with the root path, and
 * registers newly created subdirectories so they are watched as well. register, getPathInfo and
 * the listener copy in processEvents synchronize on the root map.
 */
package com.aldavio.userfile;

import com.indigo.utils.Log;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WatchDir
{

	/**
	 * A single WatchService serves all roots, and the private constructor creates it.
	 */
	private WatchService watcher;

	private ExecutorService executor;

	/**
	 * Created eagerly when the class loads, so the constructor's WatchService is created at the
	 * same time.
	 */
	private static WatchDir instance = new WatchDir();

	public static WatchDir getInstance()
	{
		return instance;
	}


	/**
	 * Unchecked cast: nothing verifies T. processEvents uses it only after skipping OVERFLOW, for
	 * entry events whose context is a Path.
	 */
	static <T> WatchEvent<T> cast(WatchEvent<?> event)
	{
		return (WatchEvent<T>) event;
	}


	/**
	 * Keyed by the root path string exactly as it was passed to register. Registering a directory
	 * that this service already watches returns the same WatchKey, so one key can sit in several
	 * roots' maps. That is why getPathInfo returns a set.
	 */
	private Map<String, WatchDirInfo> pathNameToWatchDirInfoMap = new HashMap<String, WatchDir.WatchDirInfo>();

	/**
	 * Requires the root's WatchDirInfo to be in the map already, because the get result is
	 * dereferenced. The public register puts that entry in before it calls registerAll.
	 */
	private void register(Path dir, String absoluteRootPath) throws IOException
	{
		WatchKey key = dir.register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
		pathNameToWatchDirInfoMap.get(absoluteRootPath).keys.put(key, dir);
	}


	/**
	 * preVisitDirectory registers each directory before its contents, starting with start itself.
	 * An IOException from any register stops the walk and propagates to the caller.
	 */
	private void registerAll(final Path start, final String absoluteRootPath) throws IOException
	{

		// register directory and sub-directories
		Files.walkFileTree(start, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException
			{
				register(dir, absoluteRootPath);
				return FileVisitResult.CONTINUE;
			}
		});
	}


	/**
	 * Holds one root's state: the key-to-directory map for every directory under it, and the set
	 * of listeners to notify.
	 */
	private class WatchDirInfo
	{
		private Map<WatchKey, Path> keys;

		private Set<IWatchDirListener> watchDirListener;

		private String absolutePath;


		private WatchDirInfo()
		{
			this.keys = new HashMap<WatchKey, Path>();
			watchDirListener = new HashSet<IWatchDirListener>();
			this.absolutePath = null;
		}
	}


	private WatchDirInfo getwatchDirInfo(String absolutePath, IWatchDirListener watchDirListener)
	{
		WatchDirInfo returnValue = new WatchDirInfo();
		returnValue.watchDirListener.add(watchDirListener);
		returnValue.absolutePath = absolutePath;
		return returnValue;
	}


	/**
	 * Runs entirely under the map lock, so two concurrent first registrations of a path cannot
	 * create two entries or two executors. A later call for the same path only adds the listener,
	 * and the set ignores a listener that is already present.
	 */
	public void register(String absolutePath, IWatchDirListener watchDirListener) throws Exception
	{
		synchronized (pathNameToWatchDirInfoMap)
		{
			WatchDirInfo watchDirInfo = pathNameToWatchDirInfoMap.get(absolutePath);

			if (watchDirInfo == null)
			{
				watchDirInfo = getwatchDirInfo(absolutePath, watchDirListener);
				pathNameToWatchDirInfoMap.put(absolutePath, watchDirInfo);

				Path dir = Paths.get(absolutePath);
				registerAll(dir, absolutePath);

				// Created only once, so a single thread serves the events of every root.
				if (executor == null)
				{
					executor = Executors.newSingleThreadExecutor();
					executor.submit(new Runnable() {

						@Override
						public void run()
						{
							try
							{
								processEvents();
							}
							catch (Throwable e)
							{
								// Any Throwable ends processEvents. After it is logged, no further
								// events are handled, because the submitted task is not
								// resubmitted.
								Log.error(this.getClass().getName(), "WatchDir", e);
							}

						}
					});
				}
			}
			else
			{
				watchDirInfo.watchDirListener.add(watchDirListener);
			}
		}
	}



	private WatchDir()
	{
		try
		{
			watcher = FileSystems.getDefault().newWatchService();
		}
		catch (Exception e)
		{
			Log.error(getClass().getName(), "WatchDir()", e);
		}
	}


	/**
	 * shutdownNow interrupts the worker thread, and the blocked take() then throws
	 * InterruptedException, so processEvents returns.
	 */
	public void shutdown()
	{
		executor.shutdownNow();
	}


	/**
	 * Pairs a watched directory with the root it belongs to. equals is not overridden, so each
	 * instance added to a HashSet counts as distinct.
	 */
	private class PathInfo
	{
		private Path dir;

		private String absolutePath;
	}


	/**
	 * Returns one PathInfo for each root whose key map holds watchKey. The set is empty when no
	 * root holds the key.
	 */
	private Set<PathInfo> getPathInfo(WatchKey watchKey)
	{
		Set<PathInfo> returnValue = new HashSet<WatchDir.PathInfo>();

		synchronized (pathNameToWatchDirInfoMap)
		{
			for (WatchDirInfo watchDirInfo : pathNameToWatchDirInfoMap.values())
			{
				Path dir = watchDirInfo.keys.get(watchKey);
				if (dir != null)
				{
					PathInfo pathInfo = new PathInfo();
					pathInfo.absolutePath = watchDirInfo.absolutePath;
					pathInfo.dir = dir;
					returnValue.add(pathInfo);
				}
			}
		}
		return returnValue;
	}


	void processEvents()
	{
		for (;;)
		{
			// wait for key to be signaled
			WatchKey key;
			try
			{
				// Blocks until some registered directory has pending events.
				key = watcher.take();
			}
			catch (InterruptedException x)
			{
				return;
			}

			// Finds the owning roots once per key, before the events are polled.
			Set<PathInfo> pathInfos = getPathInfo(key);
			
			for (WatchEvent<?> event : key.pollEvents())
			{
				WatchEvent.Kind kind = event.kind();

				// An OVERFLOW event carries no Path, so it is skipped and no listener is notified
				// for it.
				if (kind == StandardWatchEventKinds.OVERFLOW)
				{
					continue;
				}

				// Context for directory entry event is the file name of entry
				WatchEvent<Path> ev = cast(event);
				Path name = ev.context();
				
				for(PathInfo pathInfo : pathInfos)
				{
					Path child = pathInfo.dir.resolve(name);
					Set<IWatchDirListener> listeners;
					// Copies the listeners under the lock so the callbacks run without holding it,
					// and a concurrent register can add listeners meanwhile.
					synchronized (pathNameToWatchDirInfoMap)
					{
						WatchDirInfo watchDirInfo = pathNameToWatchDirInfoMap.get(pathInfo.absolutePath);
						listeners = new HashSet<IWatchDirListener>(watchDirInfo.watchDirListener);
					}
					
					for(IWatchDirListener watchDirListener : listeners)
					{
						// Listeners receive the root path, not the changed entry, and are called
						// once per event. For example, a key with three events calls each listener
						// of each owning root three times.
						watchDirListener.dirChanged(pathInfo.absolutePath);
					}

					// A new subdirectory is added to the same root so that its contents are
					// watched. NOFOLLOW_LINKS means a symbolic link to a directory is not walked.
					if (kind == StandardWatchEventKinds.ENTRY_CREATE)
					{
						try
						{
							if (Files.isDirectory(child, LinkOption.NOFOLLOW_LINKS))
								registerAll(child, pathInfo.absolutePath);
						}
						catch (IOException x)
						{
							// ignore
						}
					}
					
				}
				


				
			}

			// reset key and remove from set if directory no longer accessible
			boolean valid = key.reset();
			// reset returns false once the key is no longer valid, for example after its directory
			// is deleted, so the key is removed from every owning root.
			if (!valid)
			{
				for(PathInfo pathInfo : pathInfos)
				{
					WatchDirInfo watchDirInfo = pathNameToWatchDirInfoMap.get(pathInfo.absolutePath);
					watchDirInfo.keys.remove(key);
				}
			}
		}
	}


	/**
	 * Registers two roots, each with a listener that prints the changed root. The executor's
	 * thread is not a daemon, so the JVM keeps running after main returns.
	 */
	public static void main(String[] args) throws Exception
	{
		IWatchDirListener watchDirListener = new IWatchDirListener() {
			
			@Override
			public void dirChanged(String absolutePath)
			{
				System.out.println(absolutePath + " changed");
				
			}
		};
		
		
		IWatchDirListener watchDirListener2 = new IWatchDirListener() {
			
			@Override
			public void dirChanged(String absolutePath)
			{
				System.out.println(absolutePath + " changed");
				
			}
		};

		getInstance().register("C:\\Aldavio\\users\\guest\\data\\workspace\\customcols",watchDirListener);
		getInstance().register("C:\\Aldavio\\users\\guest\\data\\workspace\\algorithms",watchDirListener2);
	}
}
