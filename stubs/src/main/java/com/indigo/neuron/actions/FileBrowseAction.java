/*
 * Stand-in for the host platform's "browse for a file" action (com.indigo.neuron.actions.FileBrowseAction):
 * opens a file chooser with the given filters and optional accessory; on approval it puts the path
 * in the text field it is bound to (FileBrowseButton.createBrowsePanel) and tells the external action
 * with command "Success" and the chosen File as source ("Cancel" and null otherwise).
 */
package com.indigo.neuron.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class FileBrowseAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final Component parent;
    private final FileFilter[] filters;
    private final FileFilter defaultFilter;
    private final int fileSelectionMode;
    private final int dialogType;
    private final String title;
    private JComponent accessory;
    private ActionListener externalAction;
    private JTextField textField;

    /**
     * @param fileSelectionMode a JFileChooser selection mode (FILES_ONLY = 0)
     * @param dialogType        a JFileChooser dialog type (OPEN_DIALOG = 0)
     */
    public FileBrowseAction(Component parent, FileFilter[] filters, FileFilter defaultFilter, int fileSelectionMode,
            int dialogType, String title) {
        super("...");
        this.parent = parent;
        this.filters = filters;
        this.defaultFilter = defaultFilter;
        this.fileSelectionMode = fileSelectionMode;
        this.dialogType = dialogType;
        this.title = title;
    }

    public void setAccessory(JComponent accessory) {
        this.accessory = accessory;
    }

    public void setExternalAction(ActionListener externalAction) {
        this.externalAction = externalAction;
    }

    /** The field that shows the chosen path and gives the chooser its start file. */
    public void setTextField(JTextField textField) {
        this.textField = textField;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        chooser.setDialogType(dialogType);
        chooser.setFileSelectionMode(fileSelectionMode);
        if (filters != null) {
            chooser.setAcceptAllFileFilterUsed(false);
            for (FileFilter filter : filters) {
                chooser.addChoosableFileFilter(filter);
            }
        }
        if (defaultFilter != null) {
            chooser.setFileFilter(defaultFilter);
        }
        if (accessory != null) {
            chooser.setAccessory(accessory);
        }
        if (textField != null && textField.getText().trim().length() > 0) {
            chooser.setSelectedFile(new File(textField.getText().trim()));
        }
        int result = chooser.showDialog(parent, null);
        File file = (result == JFileChooser.APPROVE_OPTION) ? chooser.getSelectedFile() : null;
        if (file != null && textField != null) {
            textField.setText(file.getPath());
        }
        if (externalAction != null) {
            externalAction.actionPerformed(new ActionEvent(file == null ? this : file, ActionEvent.ACTION_PERFORMED,
                    file == null ? "Cancel" : "Success"));
        }
    }
}
