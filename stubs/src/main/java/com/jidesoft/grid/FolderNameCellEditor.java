/*
 * Stand-in for JIDE's com.jidesoft.grid.FolderNameCellEditor (commercial, not served): as the file
 * name editor, but its button picks a folder.
 */
package com.jidesoft.grid;

import javax.swing.JFileChooser;

public class FolderNameCellEditor extends FileNameCellEditor {

    private static final long serialVersionUID = 1L;

    public static final EditorContext CONTEXT = new EditorContext("FolderNameCellEditor");

    @Override
    protected int getFileSelectionMode() {
        return JFileChooser.DIRECTORIES_ONLY;
    }
}
