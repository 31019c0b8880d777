/*
 * Stand-in for the host platform's file filter by extension (com.indigo.neuron.gui.ExtensionFileFilter):
 * a Swing FileFilter that accepts directories and the files ending in one of its extensions
 * (".*" accepts every file).
 */
package com.indigo.neuron.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {

    private final String description;
    protected String[] extensions;

    public ExtensionFileFilter(String description, String[] extensions) {
        this.description = description;
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase();
        for (String extension : extensions) {
            if (".*".equals(extension) || name.endsWith(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
