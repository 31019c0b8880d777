/*
 * Stand-in for the host platform's file field with a browse button (com.indigo.utils.gui.FileBrowseButton).
 */
package com.indigo.utils.gui;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.indigo.neuron.actions.FileBrowseAction;

public final class FileBrowseButton {

    private FileBrowseButton() {
    }

    /** The field, with a button on its right that runs the action; the chosen path goes into the field. */
    public static JPanel createBrowsePanel(JTextField field, FileBrowseAction action) {
        action.setTextField(field);
        JPanel panel = new JPanel(new BorderLayout(2, 0));
        panel.add(field, BorderLayout.CENTER);
        panel.add(new JButton(action), BorderLayout.EAST);
        return panel;
    }
}
