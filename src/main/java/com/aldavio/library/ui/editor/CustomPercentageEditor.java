/*
 * Offers percentage choices as radio buttons, where each Double in the collection is an amount in
 * percent units (10 means ten percent) and a NumberEditor entry adds an unlabeled button paired
 * with a free-entry number field. set selects the matching fixed button or, failing that, loads
 * the value into the number editor and selects that editor's button. get unwraps the number editor
 * so callers receive the entered value rather than the editor object.
 */
package com.aldavio.library.ui.editor;

import com.indigo.neuron.gui.components.NumberField;
import com.aldavio.library.format.Formatter;
import com.aldavio.library.format.PercentFormatter;
import com.aldavio.library.ui.UIUtils;

import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Radio button editor for percentage values, optionally offering a
 * number editor for entering a custom value.
 *
 */
public class CustomPercentageEditor extends RadioButtonEditor {

	public CustomPercentageEditor(Double[] percentages) {
		this(Arrays.asList(percentages));
	}
	
	public CustomPercentageEditor(Collection aCollection) {
		this(aCollection, false);
	}

	public CustomPercentageEditor(Collection aCollection, boolean isSorted) {
		this(aCollection, isSorted, 1);
	}
	
	public CustomPercentageEditor(Collection c, boolean sort, int orientation) {
		this(c, sort, orientation, null);
	}

	public CustomPercentageEditor(Collection c, boolean sort, int orientation, String title) {
		super(c, sort, orientation, title);
	}


	@Override
	public void set(Object aValue) {
		// getRadioButton returns null when aValue matches none of the fixed choices, e.g. 15.0
		// when the buttons hold 10, 20, 2 and 3.
		JRadioButton rb = getRadioButton(aValue);
		if (rb == null) {
			// not one of the fixed values: put it into the custom number editor
			Iterator iter = getRadioButtonMap().keySet().iterator();
			// Scans the button map's keys for the first NumberEditor; if there is none, an
			// unmatched value is dropped and the current selection is left as it was.
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof NumberEditor) {
					NumberEditor ne = (NumberEditor)obj;
					ne.set(aValue);
					JRadioButton rb_ = (JRadioButton) getRadioButtonMap().get(obj);
					// Selecting the editor's own button makes get report the typed value instead
					// of a fixed percentage.
					rb_.setSelected(true);
					break;
				}
			}	
		} else {
			super.set(aValue);	
		}				
	}

	
	@Override
	public Object get() throws Exception {
		// super.get yields the object behind the selected button, which may be the NumberEditor
		// itself rather than a value.
		Object o = super.get();
		if (o instanceof NumberEditor) {
			NumberEditor ne = (NumberEditor) o;
			return ne.get();
		}
		return o;
	}

	
	/* override existing methods from RadioButtonEditor */
	
	
	@Override
	protected String getRadioButtonName(Object anObject) {
		// The number editor's button gets an empty label because the editor component beside it
		// shows the value.
		if (anObject instanceof NumberEditor)			
			return "";
		else if (anObject instanceof Double) {
			Double d = (Double)anObject;
			// Values are held in percent units, so 10.0 is divided down to 0.1 before it is passed
			// to the percent formatter.
			return formatter.format(new Double(d.doubleValue()/100));
		}	
		else
			return null;			
	}

	
	@Override
	protected JPanel createCustomRadioButtonPanel(Object anObject, JRadioButton rb) {	
		if (anObject instanceof NumberEditor) {
			NumberEditor ne = (NumberEditor) anObject;
			JPanel rbPanel = new JPanel(new GridBagLayout());
			rbPanel.add(rb);
			rbPanel.add(new JPanel());
			rbPanel.add(ne.getEditorComponent());
			return rbPanel;
		}
		return null;
	}

	/**
	 * Used for formatting the percentage labels of the radio buttons
	 */
	@Override
	protected Formatter createFormatter(Object aFieldName) {
		return new PercentFormatter(2);
	}
	
	
	
	public static void main(String[] args) {
		// Builds four fixed percentages plus one NumberEditor, preselects 10, and prints the
		// result of get each time OK is pressed.
		List list = new ArrayList();
		list.add(new Double(10));
		list.add(new Double(20));
		list.add(new Double(2));
		list.add(new Double(3));
		NumberEditor ne = new NumberEditor(NumberField.createDoubleField(), 2);
		list.add(ne);
				
		final CustomPercentageEditor pe = new CustomPercentageEditor(list, true, 1);
		pe.set(new Double(10));
		JPanel okPanel = UIUtils.createTitlePanel(null, null, 1);
		JButton bOK = new JButton("OK");
		bOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					System.out.println(pe.get());
				}
				catch (Exception ee) {				
					UIUtils.showError(ee.getMessage(),  pe.getEditorComponent());
					ee.printStackTrace();
				}
			}
		});
		JButton bClear = new JButton("Clear");
		bClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pe.clear();			
			}
		});
		okPanel.add(bOK);
		okPanel.add(bClear);
		JPanel p = new JPanel(new GridLayout(0,1));
		p.add(pe.getEditorComponent());
		p.add(okPanel);
		UIUtils.showInFrame("Test", p);
	}		

}
