package com.aldavio.library.io;

import com.indigo.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class facilitate reading specific file continuously.
 *
 */
public class ContinuousFileReader {
	
	/**
	 * The default poll interval, in milliseconds.
	 */
	private static final long DEFAULT_POLLING_TIME = 500; // 500 ms
	private Listener listener;
	private String fileName;
	private Timer pollingTimer;
	private FileReadingTask filePollingTask;
	private long pollingTime;
	
	/**
	 * Return file pointer of the log
	 * 
	 * @return the file pointer
	 */
	public long getFilePointer() {
		// This is valid only after startReading, which creates filePollingTask.
		return filePollingTask.getFilePointer();
	}
	
	private static class FileReadingTask extends TimerTask {
		private FileLineReader fileInput;
		private Listener listener;
		private volatile long position;
		private String fileName;
		private volatile boolean shouldRead=true;
		
		/**
		 * This is the TimerTask that reads continuously the file and fires commands to the listener.
		 *
		 * @param inFile the file name to be continuously read.
		 * @param listener listener for events produced while reading the file.
		 */
		public FileReadingTask(String inFile, Listener listener) {
			this(inFile, listener, -1);
		}
		
		/**
		 * This is the TimerTask that reads continuously the file and fires commands to the listener.
		 *
		 * @param inFile the file name to be continuously read.
		 * @param listener listener for events produced while reading the file.
		 * @param position position in which file will read from.
		 */
		public FileReadingTask(String inFile, Listener listener, long position) {
			this.fileName = inFile;
			this.listener = listener;
			this.position = position;
			this.fileInput = new AutoClosedFileLineReader(fileName, position);
		}
		
		/**
		 * Gets the current position in which the file was read.
		 *
		 * @return the position.
		 */
		public long getFilePointer() {
			return position;
		}
		
		public void run() {
			File file=new File(fileName);
			// && binds tighter than ||, so reading needs the task to be uncancelled and the file
			// to exist.
			if (shouldRead && file.exists() || fileInput==null) {
				try {
					// setFilePointer closes the reader, so it reopens at this position.
					fileInput.setFilePointer(position);
					// Open errors are swallowed here. readLine opens again, and that second
					// failure reaches the catch below.
					openFile();
					String line = fileInput.readLine();
					boolean foundInput = false;
					while (line != null && shouldRead) {
						// startReadLines and endReadLines fire once per run, and only when at
						// least one line arrived.
						if (!foundInput) {
							listener.startReadLines();
						}
						foundInput = true;
						listener.readLine(line);
						position = fileInput.getFilePointer();
						line = fileInput.readLine();
					}
					// If cancel ends the loop before end of file, the line read but not given to
					// the listener is left out, so the position after the last given line is kept.
					if (line == null) {
						position = fileInput.getFilePointer();
					}
					if (foundInput) {
						listener.endReadLines();
					}
				} catch (IOException e) {
					listener.error(e);
					try {
						// The reader is closed so the next run reopens from the last saved
						// position.
						fileInput.close();
					} catch (IOException e1) {
					}
				}
			} else {
				try {
					fileInput.close();
				} catch (IOException ioe) {
					listener.error(ioe);
				}
				// This fires on every poll for as long as the file is missing.
				if (!file.exists()) {
					listener.error(new IOException("File: "+fileName+" got deleted or moved."));
				}
			}
		}
		
		public boolean cancel() {
			// The flag is set first so a run that is in progress stops at its next line.
			shouldRead = false;
			return super.cancel();
		}
		
		private void openFile() {
			try {
				fileInput.open();
			} catch (IOException ioex) {
			}
		}
		
		/**
		 * With the default -1 start, the reader opens at the end of the file, so no lines are
		 * loaded and only endLoadLines fires.
		 */
		public void loadFile() {
			openFile();
			try {
				String line = fileInput.readLine();
				while (line != null && shouldRead) {
					listener.loadLine(line);
					line = fileInput.readLine();
				}
				position = fileInput.getFilePointer();
				// This is called even when no line was loaded, but not after an IOException.
				listener.endLoadLines();
			} catch (IOException e) {
				listener.error(e);
				try {
                    fileInput.close();
                } catch (IOException ioe) {
                    listener.error(ioe);
                }
			}
		}
	}
	
	/**
	 * This interface event tarting loading and reading a log file
	 * when a line is read or if an error occurs 
	 */
	public interface Listener {
		/**
		 * Called everytime a line is obtained from the file, before the load process completes.
		 *
		 * @param line the loaded line
		 */
		public void loadLine(String line);
		
		/**
		 * Called after all lines were obtained from the file, at the end of the load.
		 */
		public void endLoadLines();
		
		/**
		 * Called everytime a line is obtained from a file after it has been modified.
		 */
		public void startReadLines();
		
		/**
		 * Called everytime a line is obtained from a file after it has been modified.
		 *
		 * @param line the read line
		 */
		public void readLine(String line);
		
		/**
		 * Called after all lines were obtained from the file.
		 */
		public void endReadLines();
		
		/**
		 * Called everytime any kind of error occours while reading and loading the file.
		 *
		 * @param t throwable with the error.
		 */
		public void error(Throwable t);
	}
	
	/**
	 * This class facilitate reading specific file continuously.
	 *
	 * @param inFile The file to be continuously read.
	 */
	public ContinuousFileReader(String inFile, Listener listener) {
		this(inFile, listener, DEFAULT_POLLING_TIME);
	}
	
	/**
	 * This class facilitate reading specific file continuously.
	 *
	 * @param inFile The file to be continuously read.
	 * @param pollingTime check for new info in file polling for this miliseconds interval.
	 */
	public ContinuousFileReader(String inFile, Listener listener, long pollingTime) {
		this.fileName = inFile;
		this.listener = listener;
		this.pollingTime = pollingTime;
	}
	
	/**
	 * Starts reading the log from its current end and publish events to listener.
	 */
	public void startReading() {
		startReading(-1);
	}
	
	/**
	 * Starts reading the log from the given position and publish events to listener.
	 */
	public void startReading(long position) {
		filePollingTask = new FileReadingTask(fileName, listener, position);
		// The initial load runs on the caller's thread before polling begins.
		filePollingTask.loadFile();
		
		pollingTimer = new Timer();
		// new Timer() runs on a non-daemon thread, which keeps the JVM alive until stopReading
		// cancels it. The first run is immediate.
		pollingTimer.schedule(filePollingTask, 0, pollingTime);
	}
	
	/**
	 * Stop the polling of this continuous file reader
	 */
	public void stopReading() {
		// A null timer means startReading was never called.
		if (pollingTimer != null) {
			filePollingTask.cancel();
			pollingTimer.cancel();
			Log.notice(this.getClass().getName(), "stopReading", "Stopped reading Successfuly : ");
		} else {
			Log.error(this.getClass().getName(), "stopReading", "Failed Stopping Reading");
		}
	}
	
	/**
	 * A simple test case. A file name must be passed to the application as argument.
	 *
	 * @param args the file to be read.
	 */
	public static void main(String[] args) {
		if (args.length < 1) {
			System.out.println("Usage: java vss.ContinuousFileReader <fileName>");
			System.exit(1);
		}
		
		final Set<String> set = new LinkedHashSet<String>();
		ContinuousFileReader.Listener listener = new ContinuousFileReader.Listener() {
			public void readLine(String lineRead) {
				set.add(lineRead);
				System.out.println("Read ** : " + lineRead);
			}
			
			public void error(Throwable throwable) {
				System.out.println(throwable.toString());
			}
			
			public void loadLine(String loadedLine) {
				System.out.println("Load ***: " + loadedLine);
			}
			
			public void endReadLines() {
				System.out.println("End of Read Lines");
				// Every line read so far is rescanned at the end of each batch.
				Iterator itr = set.iterator();
				while (itr.hasNext()) {
					String str = (String) itr.next();
					if (str.indexOf("Server started") != -1) {
						System.out.println("&&&&Found&&&&");
					}
				}
			}
			
			public void startReadLines() {
				System.out.println("Start Reading");
			}
			
			public void endLoadLines() {
				System.out.println("Loading done");
			}
		};
		
		String fileName = args[0];
		ContinuousFileReader logReader = new ContinuousFileReader(fileName, listener, 1000L);
		// Starting at 0 loads the existing content first.
		logReader.startReading(0);
	}
	
}
