/*
 * Stand-in for the host platform's blotter interface (com.indigo.neuron.gui.IBlotter).
 */
package com.indigo.neuron.gui;

import javax.swing.JTable;

public interface IBlotter {

    JTable getTable();
}
