/*
 * Renders each list or combo box entry, a short blotter type code, as a new label showing the name
 * that BlotterType gives for that code.
 */
package com.aldavio.rules.ui;

import com.indigo.neuron.gui.blotter.BlotterType;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class BlotterTypeComboBoxRenderer implements ListCellRenderer<Short>
{
	@Override
	public Component getListCellRendererComponent(JList<? extends Short> list, Short value, int index, boolean isSelected, boolean cellHasFocus)
	{
		String stringValue = null ;
		// A null entry skips the name lookup, so the label is built with null text.
		if(value != null)
		{
			stringValue = BlotterType.getBlotterName(value.shortValue()) ;
		}
		
		return (new JLabel(stringValue)) ;
	}

}
