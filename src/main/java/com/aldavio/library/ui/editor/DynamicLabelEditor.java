package com.aldavio.library.ui.editor;

import com.aldavio.library.util.PreferencesNotAppliedException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A label editor that displays a set of strings (identifiers) as a string.
 *
 */
public class DynamicLabelEditor implements Editor {
	private Set<String> idSet;
	private JPanel panel;
	private JLabel label;
	private JLabel sizeLabel;
        
        //Initialized with -1, meaning don't display the size of identifiers by default
        private int size = -1;
        
	public DynamicLabelEditor() {
            panel = new JPanel(new BorderLayout());

            //Adding empty message for label
            label = new JLabel();
            sizeLabel = new JLabel();

            //Setting Border
            Color color = label.getBackground().darker();
            sizeLabel.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, color));
            panel.add(label, BorderLayout.CENTER);
            panel.add(sizeLabel, BorderLayout.EAST);
            panel.setBorder(createBorderForLabelEditors());
        }
        
        private Border createBorderForLabelEditors() {
            Border compoundBorder;
            Border outsideBorder = BorderFactory.createLineBorder(Color.GRAY);
            Border insideBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
            compoundBorder = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);      
            return compoundBorder;
        }

	public void clear() {}

	public void close() {}

	public Object get() throws Exception {
		// Returns the same Set instance that was passed to set, or null if set never received a
		// Set.
		return idSet;
	}

	public JComponent getEditorComponent() {
		return panel;
	}

	/**
	 * Only an Integer changes the count threshold; any other argument leaves it as it was.
	 */
	public void init(Object anUnusedObject) {
        if(anUnusedObject instanceof Integer)
            size = (Integer)anUnusedObject;
	}

	public boolean isEditable() {
		return false;
	}

	public void set(Object anObject) {
		// parameter MUST be a set
		if (anObject == null) {
			// A null argument is ignored, and the previous set and text stay shown.
			return;
		}
		if (anObject instanceof Set){
			idSet = (Set)anObject;
                       
                        // Checks if the user has given a size and the size of the object is greater or
                        // equal to it, then the label tells the size of the objects.
                        // Also, checks for the default size which is -1
                        panel.remove(sizeLabel);
			// The count label is removed on every call and added back only when a threshold is set
			// and the set reaches it. For example, a threshold of 3 with 5 ids shows 5, but 2 ids
			// show no count.
			if(size != -1 && size <= idSet.size()) {
                                panel.add(sizeLabel, BorderLayout.EAST);
                                sizeLabel.setText("<html>&nbsp;<b>"+ Integer.toString(idSet.size()) + "</b>&nbsp;</html>" );                             
                        }          
			label.setText(convertToString());
                        // Components were removed or added, so the layout must be redone.
                        panel.revalidate();
                        panel.repaint();
		}
		else {
			// Any non-Set argument is rejected.
			throw new PreferencesNotAppliedException("Incompatible Class: " + anObject.getClass().getName());
		}
	}

	public void setEditable(boolean editable) {
		label.setEnabled(editable);
	}


	/**
	 * Given a set, sets the tooltip text for the label to be the strings of all the values
	 * in the set.
	 * @param ids the set with all the values to show
	 * @param labelEditorName the name shown next to the number of values
	 */
	public void setToolTip(Set<String> ids, String labelEditorName) {
		StringBuffer sb = new StringBuffer();
                sb.append("<html>");
                
                //Showing the user the number of ids if the label is dynamic.
                if(size != -1 && size <= ids.size()) {
                    String sizeInfo = "<b>" + ids.size() + " " + labelEditorName + "(s)</b><br/>";
                    sb.append(sizeInfo);
                }
                                    
		for (String s : ids) {
                        sb.append(s);
                        // Empty strings add no line break.
                        if(s.length() > 0) sb.append("<br/>");
		}
                sb.append("</html>");
                label.setToolTipText(sb.toString());
	}


	private String convertToString() {
		if (idSet.isEmpty()) {
			return "";
		}
		if (idSet.size() == 1) {// only one item
			// Elements are cast to String, so a set holding other types fails here.
			return idSet.iterator().next();
		}
		StringBuffer sb = new StringBuffer();
		Iterator<String> it = idSet.iterator();
		sb.append( it.next());
               
		while (it.hasNext()) {
			String s = it.next();
			// The separator goes only before non-empty strings. For example, "A", "", "B" in that
			// order gives "A, B". Order follows the set's own iteration order.
			if (s.length() > 0 )
				sb.append(", ");
			sb.append(s);
		}
		return sb.toString();
	}
}
