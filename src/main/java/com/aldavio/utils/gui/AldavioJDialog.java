/*
 * Each of the three constructors matches one of JDialog's owner kinds, and each one sets
 * dispose-on-close, so closing the dialog releases the window instead of only hiding it.
 */
package com.aldavio.utils.gui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * The library's dialog: disposed when closed.
 */
public class AldavioJDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    public AldavioJDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        // Set after super because JDialog starts out with HIDE_ON_CLOSE.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    public AldavioJDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    public AldavioJDialog(Window owner, String title, Dialog.ModalityType modalityType) {
        super(owner, title, modalityType);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }
}
