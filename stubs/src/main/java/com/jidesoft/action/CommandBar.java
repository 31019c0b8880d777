/*
 * Stand-in for JIDE's com.jidesoft.action.CommandBar (commercial, not served): a tool bar of
 * command buttons; an expansion is the stretch that pushes later items to the far end.
 */
package com.jidesoft.action;

import javax.swing.Box;
import javax.swing.JToolBar;

public class CommandBar extends JToolBar {

    private static final long serialVersionUID = 1L;

    public void addExpansion() {
        add(Box.createHorizontalGlue());
    }
}
