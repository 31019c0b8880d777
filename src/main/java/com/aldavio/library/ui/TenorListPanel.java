/*
 * Lets a user build a list of distinct tenor codes. Text typed into a TenorCellPanel is added to a
 * scrolling list by pressing Enter or the add button, and selected entries are removed with Delete
 * or the remove button. The list model is the shared state that addItem, removeItem, reset, set
 * and getSelectedValues read or replace. The constructor creates the components before laying them
 * out and wiring listeners, because both of those steps use the fields that the create methods
 * fill.
 */
package com.aldavio.library.ui;

import com.indigo.utils.gui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TenorListPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JList aggregatedList;
	private TenorCellPanel tenorPanel;
	
	private JButton addButton;
	private JButton removeButton;
	private JButton resetButton;
	
	private JPanel topPanel;
	private JPanel bottomPanel;
	private JPanel buttonPanel;
	private DefaultListModel listModel;
			
	public TenorListPanel() {
		setLayout(new GridBagLayout());		
		setVisible(true);
		createComponents();
		layoutComponents();		
		addListeners();		 
	}

	private void createTopPanel() {
		topPanel = new JPanel();
		topPanel.setLayout(new GridBagLayout());
		topPanel.setVisible(true);
		tenorPanel = new TenorCellPanel("Tenor");
		
		GridBagConstraints gbc = new GridBagConstraints();
		// The top panel holds one component, so the empty columns before gridx 2 take no width,
		// and the cell sits at the top left at its natural size.
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0.5;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		topPanel.add(tenorPanel, gbc);
	}

	private void createButtonPanel() {
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		buttonPanel.setVisible(true);

		addButton = createButton("images/add.gif");
		removeButton = createButton("images/remove.gif");
		resetButton = createButton("images/reset.jpg");
		
		GridBagConstraints gbc = new GridBagConstraints() ;
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Equal weights split extra width evenly among the three icon buttons, which keep their
		// natural size.
		gbc.weightx = 0.33;
		gbc.weighty = 0.5;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		buttonPanel.add(addButton, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.33;
		gbc.weighty = 0.5;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		buttonPanel.add(removeButton, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 0.33;
		gbc.weighty = 0.5;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		buttonPanel.add(resetButton, gbc);
	}
 
	/**
	 * Builds an icon-only button from the given image path, with a raised bevel and no focus
	 * outline.
	 */
	private JButton createButton(String imagePath) {
		JButton button = new JButton(ImageLoader.loadAsIcon(imagePath));
		button.setBorder(BorderFactory.createRaisedBevelBorder());
		button.setFocusPainted(false);
		return button;
	}

	private void createBottomPanel() {
		bottomPanel = new JPanel();
		bottomPanel.setLayout(new GridBagLayout());
		bottomPanel.setVisible(true);
		listModel = new DefaultListModel();
		aggregatedList = new JList(listModel);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		// The list takes 95% of extra width and the button column 5%. buttonPanel must already
		// exist here, which is why createComponents builds it before this panel.
		gbc.weightx = 0.95;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;

		JScrollPane pane = new JScrollPane(aggregatedList);

		bottomPanel.add(pane, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.05;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		bottomPanel.add(buttonPanel, gbc);
	}

	private void addItem() {		
		// Only non-null, non-blank input is added, and the text goes in untrimmed, so " 3M" and
		// "3M" become separate entries. Exact duplicates are skipped, but the input is cleared
		// either way.
		if(tenorPanel.getTenor() != null && tenorPanel.getTenor().trim().length() > 0){ 
			StringBuffer sb = new StringBuffer();
			sb.append(tenorPanel.getTenor());
			if(!listModel.contains(sb.toString()))
			   listModel.addElement(sb.toString());			
			clear();
		}			
	}

	private void removeItem() {
		// Each selected value is removed by equality with removeElement, which drops the first
		// equal entry in the model.
		if(aggregatedList.getSelectedValues() != null){
			for(Object selectedIndex :  aggregatedList.getSelectedValues()){
				((DefaultListModel)aggregatedList.getModel()).removeElement(selectedIndex);
			}
			 
		}		
	}
 
	private void addListeners() {

		// Enter in the tenor input acts like the add button, and Delete in the list acts like the
		// remove button.
		tenorPanel.getTenorComponent().addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {

			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					addItem();
				}
			}
		});

		aggregatedList.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {

			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					removeItem();
				}
			}
		});

		addButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				addItem();
			}

		});

		removeButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				removeItem();
			}

		});

		resetButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				reset();
			}

		});

	}
	
	private void clear(){
		tenorPanel.clear();
	} 
	
	/**
	 * Empties the list and clears the tenor input; the reset button calls this too.
	 */
	public void reset(){
		((DefaultListModel)aggregatedList.getModel()).removeAllElements();
		clear();
	}

	private void createComponents() {
		createTopPanel();
		createButtonPanel();
		createBottomPanel();
	}

	private void layoutComponents() {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		// Extra height goes 30% to the input row and 70% to the list row.
		gbc.weighty = 0.3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		add(topPanel, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.7;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		add(bottomPanel, gbc);
	}

	/**
	 * Demo frame that shows the panel at 400 by 250 pixels; closing it exits the JVM.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setLayout(new GridBagLayout());
		frame.setPreferredSize(new Dimension(400, 250));
		frame.setVisible(true);
		frame.setContentPane(new TenorListPanel());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();

	}
	
	@SuppressWarnings("unchecked")
	public List getSelectedValues(){
		List<Object> selectedList = new ArrayList<Object>();
		for(Enumeration enumeration = ((DefaultListModel)aggregatedList.getModel()).elements();enumeration.hasMoreElements();){
			selectedList.add(enumeration.nextElement());
		}
		return selectedList;
	}
	
	@SuppressWarnings("unchecked")
	public void set(Object object){
		listModel.removeAllElements();
		List<Object> list = (List<Object>)object;
		for(Object value : list){
			listModel.addElement(value);
		}
	}
	
	/**
	 * Passes the flag through to the TenorCellPanel input.
	 */
	public void setTenorEditable(boolean isTenorEditable){
		tenorPanel.setTenorEditable(isTenorEditable);
	}
}
