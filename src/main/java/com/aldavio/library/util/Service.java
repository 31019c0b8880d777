/*
 * Contract for a named service that can be started and stopped and that reports its startup type
 * and status as the string constants below, which ServiceManager compares with equals.
 */
package com.aldavio.library.util;

public interface Service {

	public interface STATUS {
		
		public static final String NOT_STARTED = "NotStarted";
		public static final String STARTED = "Started";
		public static final String STOPPED = "Stopped";
	}
	
	public interface STARTUP_TYPE {
		
		public static final String MANUAL = "Manual";
		public static final String AUTOMATIC = "Automatic";
		public static final String DISABLED = "Disabled";
	}
	
	public String getName();
	public String getDescription();
	public String getStartupType();
	public String getStatus();
	public void start() throws Exception;
	public void stop() throws Exception;
	
}
