/*
 * Stand-in for JIDE's com.jidesoft.action.CommandMenuBar (commercial, not served): a command bar
 * that holds other command bars in a row.
 */
package com.jidesoft.action;

public class CommandMenuBar extends CommandBar {

    private static final long serialVersionUID = 1L;
}
