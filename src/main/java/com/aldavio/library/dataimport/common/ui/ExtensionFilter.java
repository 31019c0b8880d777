package com.aldavio.library.dataimport.common.ui;

import com.indigo.neuron.gui.ExtensionFileFilter;

/**
 * A FileFilter to filter files based on their file extension. 
 * For eg extension = ".jar" or ".html" etc.
 */
public class ExtensionFilter
	extends ExtensionFileFilter
{
	public ExtensionFilter(String desc, String[] extensions) {
		super( desc, extensions );
	}
	
	/**
	 * Returns the inherited array itself, not a copy.
	 */
	public String[] getExtensions() {
		return extensions;
	}
}
