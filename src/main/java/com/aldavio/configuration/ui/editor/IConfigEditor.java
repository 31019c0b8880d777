package com.aldavio.configuration.ui.editor;

/**
 * An editor that follows the other properties of the instance it edits: the Configuration window
 * tells it of each change.
 */
public interface IConfigEditor {

    void onConfigChange(String configPath, Object newValue);
}
