/*
 * Static helpers that build Swing and JIDE components with shared settings, each call returning a
 * new component. Both button factories share styling through configureButton. Combo boxes wrap
 * item arrays in SimpleComboBoxModel, and borders pair a titled outline with empty padding. The
 * file chooser overloads chain down to the seven-argument version, filling in null for the missing
 * accessory and filters.
 */
package com.aldavio.library.dataimport.common.ui;

import com.indigo.neuron.gui.multimonitor.MultiMonitorFileChooserPane;
import com.indigo.ui.SimpleComboBoxModel;
import com.jidesoft.combobox.CheckBoxListComboBox;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.JideToggleButton;
import com.jidesoft.swing.PartialLineBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.filechooser.FileFilter;

abstract public class ComponentFactory
{
	//////////////////////////////////////////////////////////////
	//							Swing Components
	
	public static JFileChooser createFileChooser(String dialogTitle, boolean multiSelectionAllowed, int dialogType, int fileSelectionMode) {
		// The FileFilter[] cast makes the varargs parameter itself null, not a one-element array
		// holding null, so the full overload skips replacing filters and the chooser keeps its
		// own.
		return ComponentFactory.createFileChooser( dialogTitle, multiSelectionAllowed, dialogType, fileSelectionMode, null, (FileFilter[])null );
	}
	
	public static JFileChooser createFileChooser( String dialogTitle, boolean multiSelectionAllowed, int dialogType, int fileSelectionMode, 
			FileFilter defaultFilter, FileFilter... filters ) 
	{
		// A null accessory leaves the chooser without an accessory panel.
		return ComponentFactory.createFileChooser(dialogTitle, multiSelectionAllowed, dialogType, fileSelectionMode, null, defaultFilter, filters);		
	}
	
	/**
	 * Returns a multi-monitor aware FileChooser.
	 * @param dialogTitle the title to be shown for the file dialog
	 * @param multiSelectionAllowed allow multiple files to be selected 
	 * @param dialogType Open or Save dialog, either JFileChooser.OPEN_DIALOG or JFileChooser.SAVE_DIALOG
	 * @param fileSelectionMode either <code>JFileChooser.FILES_ONLY</code>, <code>JFileChooser.DIRECTORIES_ONLY</code> 
	 * or <code>JFileChooser.FILES_AND_DIRECTORIES</code>.
	 * @param accessory the accessory to be displayed on the file dialog can be null if no accessory is desired
	 * @param defaultFilter the filter that will be selected by default
	 * @param filters the list of possible file filters; when given, they replace the chooser's own filters
	 * @return the configured file chooser
	 */
	public static JFileChooser createFileChooser( String dialogTitle, boolean multiSelectionAllowed, int dialogType, int fileSelectionMode, 
			JComponent accessory, FileFilter defaultFilter, FileFilter... filters ) 
	{
		MultiMonitorFileChooserPane chooser = new MultiMonitorFileChooserPane( null ); 
		if ( filters != null ) {
			// Filters are removed from an array taken before the loop, so the count is fixed when
			// the loop starts. An empty filters array still clears the chooser's own filters and
			// adds none.
			FileFilter[] currentFilters = chooser.getChoosableFileFilters();
			int CURRENT_LENGTH = currentFilters.length;
			for ( int i=0;i<CURRENT_LENGTH;i++ ) {
				chooser.removeChoosableFileFilter( currentFilters[i] );
			}
			
			for ( FileFilter filter : filters ) {
				chooser.addChoosableFileFilter( filter );
			}			
		}
		chooser.setDialogTitle( dialogTitle );
		// Set after the list is replaced so the clearing loop cannot drop it; null leaves the
		// chooser's own choice of current filter.
		if ( defaultFilter != null ) {
			chooser.setFileFilter( defaultFilter );
		}
		
		chooser.setFileSelectionMode( fileSelectionMode );
		chooser.setDialogType( dialogType );
		chooser.setMultiSelectionEnabled( multiSelectionAllowed );
		chooser.setAccessory( accessory );
		
		return chooser;
	}
	
	/**
	 * Mirrors configureButton's style value, focus setting and state-0 black foreground, but
	 * without center alignment, and also opens the dropdown always.
	 */
	public static JideSplitButton createSplitButton(String name) {
		JideSplitButton button = new JideSplitButton( name );
		button.setAlwaysDropdown( true );
		button.setButtonStyle( 1 );
		button.setFocusPainted( false );
		button.setForegroundOfState( 0, Color.BLACK);		
		
		return button;
	}
	
	public static JideButton createButton() {
		return ComponentFactory.createButton( null );
	}
	
	/**
	 * A null action gives a button with no text or icon but the same styling.
	 */
	public static JideButton createButton( AbstractAction action ) {
		JideButton button = new JideButton();
		if ( action != null ) {
			button.setAction( action );
		}
		ComponentFactory.configureButton( button );
	
		return button;	
	}
	
	public static JideToggleButton createToggleButton(AbstractAction action ) {
		// Passed to configureButton as a JideButton, so toggle buttons get the same look as
		// createButton's.
		JideToggleButton button = new JideToggleButton();
		if ( action != null ) {
			button.setAction( action );
		}
		
		ComponentFactory.configureButton( button );
		return button;
	}
	
	public static JRadioButton createRadioButton(ButtonGroup group) {
		// Empty text instead of null gives an unlabeled button.
		return ComponentFactory.createRadioButton( group, "" );  
	}	
	
	public static JRadioButton createRadioButton(ButtonGroup group, String text) {
		JRadioButton button = new JRadioButton( text );
        button.setFocusPainted( false );
        button.setFont( UIProperties.FONTS.DEFAULT_COMPONENT_FONT );
        // group must not be null; adding the button here makes selecting it deselect the group's
        // other buttons.
        group.add( button );		
		return button;		
	}
	
	/**
	 * The alignment value goes straight to the JIDE ButtonPanel, which is wrapped in a
	 * BorderLayout panel with a 2-pixel empty margin. Each button is added under the "ALTERNATIVE"
	 * constraint, and an empty array gives an empty panel.
	 */
	public static Container createButtonPanel( int alignment, Component...buttons ) {
		JPanel buttonPanel = new JPanel( new BorderLayout() );
		buttonPanel.setBorder( BorderFactory.createEmptyBorder(2, 2, 2, 2) );
		ButtonPanel panel = new ButtonPanel();
		panel.setSizeConstraint( 1 );
		panel.setAlignment( alignment );
		
		for ( Component comp : buttons ) {
			panel.add( comp, "ALTERNATIVE" );
		}
		
		buttonPanel.add( panel, BorderLayout.CENTER );
		return buttonPanel;
	}
	
	public static Border createEtchedBorder(String title) {
		// The titled etched border is outermost, and the empty border adds inner padding of 2 top,
		// 2 left, 4 bottom and 2 right.
		Border retBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), title),
        		BorderFactory.createEmptyBorder( 2, 2, 4, 2 )
		);
		return retBorder;
	}
	
	public static Border createRoundCornerBorder( String title ) {
		// Delegates with padding of 2 top, 4 left, 2 bottom and 4 right, in createEmptyBorder's
		// argument order.
		return ComponentFactory.createRoundCornderBorder(title, 2, 4, 2, 4 );
	}
	
	public static Border createRoundCornderBorder( String title, int top, int left, int bottom, int right ) {
		Border retBorder = BorderFactory.createCompoundBorder( 
				BorderFactory.createTitledBorder( new PartialLineBorder(Color.gray, 1, true), title ),
				BorderFactory.createEmptyBorder(top, left, bottom, right)
		);
		return retBorder;			
	}
	
	public static Border createPartialEtchedBorder( String title ) {
		// Dark gray is the default line color.
		return ComponentFactory.createPartialEtchedBorder(title, Color.darkGray);
	}
	
	public static Border createPartialEtchedBorder( String title, Color color ) {
		// Unlike the other titled borders here, no empty padding is added.
		return new JideTitledBorder(new PartialLineBorder(color, 1, 1), title);
	}
	
	public static ListComboBox createListComboBox() {
		// The cast passes a null array, so no model is installed and the combo keeps its default
		// model.
		return ComponentFactory.createListComboBox( (Object[])null );
	}
	
	public static ListComboBox createListComboBox( Object... items ) {
		ListComboBox combo = new ListComboBox();
		if ( items != null ) {
			SimpleComboBoxModel model = new SimpleComboBoxModel( Arrays.asList(items) ); 
			combo.setModel( model );
			// An empty array still installs an empty model but selects nothing, since index 0
			// would not exist.
			if ( items.length > 0 ) {
				combo.setSelectedIndex( 0 );
			}
		}
		combo.setEditable( false );
		return combo;
	}
	
	
	public static JComboBox createComboBox() {
		return ComponentFactory.createComboBox((Object[])null);
	}
	
	/**
	 * Unlike createListComboBox, this selects no item itself and makes the combo unfocusable
	 * instead of non-editable.
	 */
	public static JComboBox createComboBox( Object[] items ) {
		JComboBox combo = new JComboBox();
		if ( items != null ) {
			SimpleComboBoxModel model = new SimpleComboBoxModel(Arrays.asList(items));
			combo.setModel( model );	
		}
		combo.setFocusable( false );
		return combo;
	}
	
	public static CheckBoxListComboBox createMultiSelectComboBox( Class<?> objClass, Object...items ) {
		// Items and class go straight to the JIDE constructor; the box is made neither editable
		// nor focusable.
		CheckBoxListComboBox comboBox = new CheckBoxListComboBox(items, objClass);
		comboBox.setEditable( false );
		comboBox.setFocusable( false );
		return comboBox;
	}
	
	//////////////////////////////////////////////////////////////
	//							Actions
	
	/**
	 * Creates a menu item driven by the given action.
	 * @param action the action backing the menu item
	 * @return the new menu item
	 */
	public static JMenuItem createMenuItem( AbstractAction action ) {
		JMenuItem menuItem = new JMenuItem();
		// The action supplies the item's text, icon and enabled state; no extra styling is
		// applied, unlike buttons.
		menuItem.setAction( action );
		return menuItem;
	}
	
	/**
	 * Helper method to configure buttons so that they look the same.. 
	 * @param button the button to configure
	 */
	private static void configureButton( JideButton button) {
		// Shared by createButton and createToggleButton, so a change here alters both kinds of
		// button.
		button.setButtonStyle( 1 );
        button.setFocusPainted( false );
        button.setHorizontalAlignment( JideButton.CENTER );
        button.setForegroundOfState( 0, Color.BLACK );		
	}
}
