/*
 * Stand-in for JIDE's com.jidesoft.editor.DefaultSettings (commercial, not served): the settings
 * shared by all code editors.
 */
package com.jidesoft.editor;

public class DefaultSettings {

    private static final DefaultSettings DEFAULTS = new DefaultSettings();

    private boolean virtualSpaceAllowed = true;

    public static DefaultSettings getDefaults() {
        return DEFAULTS;
    }

    /** Whether the caret may stand beyond the end of a line (a Swing text area never lets it). */
    public boolean isVirtualSpaceAllowed() {
        return virtualSpaceAllowed;
    }

    public void setVirtualSpaceAllowed(boolean virtualSpaceAllowed) {
        this.virtualSpaceAllowed = virtualSpaceAllowed;
    }
}
