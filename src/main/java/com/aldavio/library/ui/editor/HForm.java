/*
 * Lays out a row of property editors side by side, with optional stacked text lines above and
 * below, and adds two things on top of Form. A checkbox editor picked as toggler turns every other
 * editor on or off, and an optional validator checks or rewrites map data in set and get. The
 * constructor runs setupGUI after the label lists are stored. setToggler and setValidator are
 * called after construction and before set. setFormStatus runs again after each set and each
 * toggler click, so the enabled states follow the checkbox.
 */
package com.aldavio.library.ui.editor;

import com.indigo.utils.Log;
import com.aldavio.library.ui.UIUtils;
import com.aldavio.library.util.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class HForm extends Form {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Text lines shown one per row above the editors; null means no top panel is added.
	 */
	List<String> topLabels;
	/**
	 * Text lines shown one per row below the editors; null means no bottom panel is added.
	 */
	List<String> bottomLabels;
	/**
	 * When true, each editor is preceded by a small gap and a label with its display name.
	 */
	boolean showPropertyLabels;
	JPanel innerPanel ;
	JPanel topLabelPanel ;
	JPanel bottomLabelPanel ;
	/**
	 * Checkbox editor that drives setFormStatus; it stays null until setToggler succeeds, and
	 * while null the status logic does nothing.
	 */
	JCheckBox toggler ;
	/**
	 * Optional; when null, set and get skip validation entirely.
	 */
	FormDataValidator validator;
	
	public HForm(List editorInfos, List<String> topLabels, List<String> bottomLabels, boolean showPropertyLabels) {
		super(editorInfos);
		this.topLabels = topLabels;
		this.bottomLabels = bottomLabels;
		this.showPropertyLabels = showPropertyLabels;
		
		setupGUI();
	}
	
	protected void setupGUI(){
		// Form's constructor runs this before the label lists are stored; the rebuild drops that
		// first layout.
		removeAll();
		// The editor row goes in CENTER, so the top and bottom label panels keep their preferred
		// heights and the row gets the rest.
		this.setLayout(new BorderLayout());
		
		if(topLabels != null){
			// One column with one row per label and 6 pixel gaps, so each line sits directly under
			// the previous one.
			topLabelPanel = new JPanel(new GridLayout(topLabels.size(), 1, 6, 6));
			for(String topLabel : topLabels){
				topLabelPanel.add(new JLabel(topLabel));
			}
			add(topLabelPanel, BorderLayout.NORTH);
		}
		if(bottomLabels != null){
			bottomLabelPanel = new JPanel(new GridLayout(bottomLabels.size(), 1, 6, 6));
			for(String bottomLabel : bottomLabels){
				bottomLabelPanel.add(new JLabel(bottomLabel));
			}
			add(bottomLabelPanel, BorderLayout.SOUTH);
		}
		// Editors are laid out left to right along the X axis, with a 3 pixel strut after each
		// one.
		innerPanel = new JPanel();
		LayoutManager innerLayout = new BoxLayout(innerPanel, BoxLayout.X_AXIS);
		innerPanel.setLayout(innerLayout);
		
		Iterator itr = super.getEditorInfos().iterator();
		// A fresh StringEditor's preferred height is the cap for the row. For example, with a cap
		// of 20 an editor wanting 26 pixels is shrunk to 20 and keeps its preferred width.
		double prefHieght = new StringEditor().getEditorComponent().getPreferredSize().getHeight();
		while(itr.hasNext()){
			PropertyEditorInfo editorInfo = (PropertyEditorInfo)itr.next();
			
			// Labels use getName, the display name passed to PropertyEditorInfo, and not the
			// property key.
			if(showPropertyLabels){
				innerPanel.add(Box.createHorizontalStrut(3));
				innerPanel.add(new JLabel(editorInfo.getName()));
			}
			
			JComponent editorComp = editorInfo.getEditor().getEditorComponent();
			double hieght = editorComp.getPreferredSize().getHeight();
			if(hieght > prefHieght){
				Dimension dim = new Dimension();
				dim.setSize(editorComp.getPreferredSize().getWidth(), prefHieght);
				editorComp.setPreferredSize(dim);
			}
			innerPanel.add(editorComp);
			innerPanel.add(Box.createHorizontalStrut(3));
		}
		
		add(innerPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Finds the first editor whose property key equals propName and makes its checkbox the
	 * toggler. It throws a RuntimeException if the key is not found or the editor's component is
	 * not a JCheckBox. It then applies the current checkbox state straight away.
	 */
	public void setToggler(String propName){
		PropertyEditorInfo info = null;
		for(Object infoObj : getEditorInfos()){
			PropertyEditorInfo propInfo = (PropertyEditorInfo) infoObj;
			if(propInfo.getProperty().getPropertyName().equals(propName)){
				info = propInfo ;
				break ;
			}
		}
		if(info == null){
			throw new RuntimeException("Property not found to be set as toggler : " + propName);
		}
		JComponent comp = info.getEditor().getEditorComponent();
		if(!(comp instanceof JCheckBox)){
			throw new RuntimeException("Property does not have JCheckBox as editor component. Property : "
					+ propName + "; Editor Component : " + comp);
		}
		Log.debug(HForm.class.getName(), "setToggler", "Setting toggler on HForm : " + propName);
		toggler = (JCheckBox)comp ;
		// Each call adds one more listener, so calling this twice on the same checkbox makes each
		// click run setFormStatus twice.
		toggler.addActionListener(new EnableListener());
		setFormStatus();
	}
	
	/**
	 * Re-applies the enabled states whenever the toggler checkbox fires an action.
	 */
	public class EnableListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(toggler == null){
				return;
			}
			setFormStatus();
		}
	}
	
	public void setValidator(FormDataValidator validator){
		Log.debug(HForm.class.getName(), "setValidator", "Setting validator on HForm : " + validator);
		this.validator = validator;
	}
	
	/**
	 * The default validator passes a Map through unchanged and returns null for anything else.
	 * Subclasses can rewrite the map or throw to reject it.
	 */
	public static class FormDataValidator {
		public Object validateFormData(Object obj) throws Exception{
			Map formData = null ;
			if(! (obj instanceof Map)) {
				return null ;
			}
			formData = (Map)obj ;
			return formData ;
		}
	}
	
	/**
	 * Enables every editor except the toggler itself when the checkbox is selected, and disables
	 * them when it is cleared. The toggler is skipped so it can always be clicked to turn the
	 * others back on.
	 */
	public void setFormStatus(){
		if(toggler == null){
			return;
		}
		for(Object infoObj : getEditorInfos()){
			PropertyEditorInfo info = (PropertyEditorInfo)infoObj ;
			JComponent component = info.getEditor().getEditorComponent();
			if(component == toggler) continue ;
			component.setEnabled(toggler.isSelected());
		}
	}
	
	/**
	 * Runs the validator before handing the value to Form, so the validator may replace or fix the
	 * data that gets shown. Any exception from the validator or from Form.set is caught and shown
	 * as an error dialog instead of being thrown.
	 */
	public void set(Object object) {
		try {
			if(validator != null){
				// With the default validator, a non-Map value becomes null here before it reaches
				// super.set.
				object = validator.validateFormData(object);
			}
			super.set(object);
			setFormStatus();
		} catch (Exception e) {
			UIUtils.showError(e.getMessage(), this);
		}
	}
	
	/**
	 * When the form currently holds a Map, each editable editor's value is first copied into a
	 * fresh HashMap and run through the validator. A bad editor value or a validator exception
	 * therefore aborts with a message before super.get is reached. Otherwise it goes straight to
	 * Form.get.
	 */
	public Object get() throws Exception {
		Object prevObj = super.getObject();
		if(!(prevObj instanceof Map)){
			return super.get();
		}
		
		Object obj = new HashMap();

		Iterator itr = getEditorInfos().iterator();

		while (itr.hasNext()) {
			PropertyEditorInfo editorInfo = (PropertyEditorInfo) itr.next();
			// Read-only editors, such as a LabelEditor, are left out of the map.
			if (!editorInfo.isEditable()) {
				continue;
			}
			try {
				Object propertyValue = editorInfo.getEditor().get();
				editorInfo.getProperty().getPropertyAccess().setValue(obj, propertyValue);
			} catch (Exception e) {
				// Wraps the failure so the message names the property key, for example "Invalid
				// COMMISSION: ...".
				throw new Exception("Invalid " + editorInfo.getProperty().getPropertyName() + ": " + e.getMessage());
			}
		}

		if(validator != null){
			validator.validateFormData(obj);
		}

		// The map built above only serves validation; the value returned comes from Form.get.
		return super.get();
	}
	
	/**
	 * Demo: shows two commission forms built on the same map and validator, then reads the first
	 * form back and sets it again.
	 */
	public static void main(String[] args) {
		String[] commissionTopLabels = new String[]{ "Override Comm : " };
		String[] commissionBottomLabels = new String[]{ " ", "* All Values should be in user's preferred currency" };
		Map<String, Object> commMap = new HashMap<String, Object>();
		commMap.put("ENABLE_COMMISSION", new Boolean(true));
		commMap.put("COMMISSION", 3d);
		commMap.put("COMM_TYPE", "Per Share");
		
		List<PropertyEditorInfo> infoList = new ArrayList<PropertyEditorInfo>();
		infoList.add(new PropertyEditorInfo(new Util.MapProperty("ENABLE_COMMISSION", Boolean.class), new BooleanEditor(), 
			"Enable Commission", true));
		infoList.add(new PropertyEditorInfo(new Util.MapProperty("COMMISSION", Double.class), 
			new FormEditorUtils.NumberSpinnerPropertyEditor(0.5, 20.0, 0.5, 2), "Commission", true));
		infoList.add(new PropertyEditorInfo(new Util.MapProperty("COMM_TYPE", String.class), 
			new FormEditorUtils.ComboPropertyEditor(Arrays.asList(new String[]{ "BPS", "Per Share" })), "Comm Type", true));
				
		// Fills in "Per Share" when COMM_TYPE is missing or empty, and rejects a Double commission
		// below 2. The demo's 3.0 passes, while 1.5 would throw "Invalid Commission : 1.5". It
		// changes the map it is given in place.
		FormDataValidator commissionValidator = new FormDataValidator(){
			public Object validateFormData(Object obj) throws Exception {
				System.out.println("Entered valdiatorFormData");
				Map data = null ;
				if(! (obj instanceof Map)) {
					return null ;
				}
				data = (Map)obj ;
				Object commType = data.get("COMM_TYPE");
				if(commType == null || ((String)commType).length() == 0){
					data.put("COMM_TYPE", "Per Share");
				}
				Object commission = data.get("COMMISSION");
				if(commission != null && (commission instanceof Double)){
					Double comm = (Double) commission ;
					if(comm < 2){
						throw new Exception("Invalid Commission : " + comm + "; \nCommission Should be more than 2");
					}
				}
				return data ;
			}
		};
		
		HForm form = new HForm(infoList, null, null, true);
		form.setToggler("ENABLE_COMMISSION");
		form.setValidator(commissionValidator);
		form.set(commMap);
		
		List<PropertyEditorInfo> infoList2 = new ArrayList<PropertyEditorInfo>();
		infoList2.add(new PropertyEditorInfo(new Util.MapProperty("ENABLE_COMMISSION", Boolean.class), new BooleanEditor(), 
				"Label", true));
		infoList2.add(new PropertyEditorInfo(new Util.MapProperty("COMMISSION", Double.class), 
				new FormEditorUtils.NumberSpinnerPropertyEditor(0.5, 20.0, 0.5, 2), "", true));
		infoList2.add(new PropertyEditorInfo(new Util.MapProperty("COMM_TYPE", String.class), 
				new FormEditorUtils.ComboPropertyEditor(Arrays.asList(new String[]{ "BPS", "Per Share" })), "Comm Type", true));
		HForm form2 = new HForm(infoList2, null, null, true);
		form2.setToggler("ENABLE_COMMISSION");
		form2.setValidator(commissionValidator);
		form2.set(commMap);
		
		JPanel formsPanel = new JPanel();
		LayoutManager layout = new BoxLayout(formsPanel, BoxLayout.Y_AXIS);
		formsPanel.setLayout(layout);
		formsPanel.add(form);
		formsPanel.add(Box.createVerticalStrut(20));
		formsPanel.add(form2);
		formsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		final JOptionPane optionPane = new JOptionPane(formsPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null, null);
		final JDialog dialog = optionPane.createDialog(null, "Test");

		// A dialog from JOptionPane.createDialog is modal, so this call blocks until the dialog
		// closes. Only then do the calls after it and form.get() run.
		dialog.setVisible(true);
		dialog.setModal(false);
		dialog.setResizable(true);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e){
				dialog.dispose();
			}
		});
		try{
			Map map = (Map)form.get();
			System.out.println("Result of form.get : " + map);
			form.set(map);
		} catch (Exception e) {
			e.printStackTrace();
			UIUtils.showError(e.getMessage(), null);
		}
		System.out.println("Object in form : " + form.getObject());
	}
}
