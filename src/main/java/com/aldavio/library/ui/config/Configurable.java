/*
 * Holder of an IConfig that can be read, replaced, saved, and asked for its defaults.
 */
package com.aldavio.library.ui.config;

public interface Configurable {
	
	public IConfig getConfig();
	
	public void setConfig(IConfig config);
	
	public void saveConfig();
	
	public IConfig getDefaultConfig();

}
