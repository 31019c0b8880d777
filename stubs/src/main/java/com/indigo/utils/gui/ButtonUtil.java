/*
 * Stand-in for the host platform's button helpers (com.indigo.utils.gui.ButtonUtil), which are not
 * available: thin buttons and the standard OK / Cancel buttons, on plain Swing.
 */
package com.indigo.utils.gui;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JButton;

public final class ButtonUtil {

    private ButtonUtil() {
    }

    /** Shrinks the button's margin so it takes little room around its icon or text. */
    public static void makeThin(AbstractButton button) {
        button.setMargin(new Insets(1, 2, 1, 2));
    }

    public static JButton createConfirmButton() {
        return new JButton("OK");
    }

    public static JButton createCancelButton() {
        return new JButton("Cancel");
    }
}
