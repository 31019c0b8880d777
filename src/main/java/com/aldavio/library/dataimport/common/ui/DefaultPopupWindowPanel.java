/*
 * JPanel base that becomes the content of a modal dialog, built on the first displayWindow call
 * and reused afterwards. Subclasses may override the title, size and restoreInitialState.
 * dismissWindow resets state and then hides the dialog. userResponse carries a result the panel
 * sets for the caller to read once the modal display returns.
 */
package com.aldavio.library.dataimport.common.ui;

import com.indigo.ui.SwingUtil;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class DefaultPopupWindowPanel
	extends JPanel 
{
	private static final long serialVersionUID = 1L;
	public static final int DEFAULT_PANEL_HEIGHT = 200;
	/**
	 * Holds the runtime class's simple name, so each subclass gets its own name.
	 */
	protected final String CLASS_NAME;
		
	protected JDialog popupWindow;
	protected Component parentComponent;
	
	protected int panelHeight = DEFAULT_PANEL_HEIGHT;
	protected int userResponse = 0;
	
	
	/**************** Overridable Methods **********************************/
	protected void restoreInitialState() {}
	
	/**
	 * Called after the first pack, so the width stays the packed width and the height is forced to
	 * panelHeight; for example, a packed 340×150 dialog becomes 340×200 by default.
	 */
	protected Dimension getDialogPreferredSize() {
		Dimension size = popupWindow.getPreferredSize();
		return new Dimension( size.width, panelHeight );
	}
	protected String getDialogTitle() {
		return "Popup Dialog";
	}
	
	
	/*********************************************************************/
	
	public void setPanelHeight(int panelHeight) {
		// Takes effect only before the first displayWindow, because the size is read once, when
		// the dialog is built.
		this.panelHeight = panelHeight;
	}
	
	protected DefaultPopupWindowPanel(Component parent ) {
		this.parentComponent = parent;
		this.CLASS_NAME = this.getClass().getSimpleName();		
		this.setBorder( BorderFactory.createRaisedBevelBorder() );		
	}
	
	
	
	public final void displayWindow( ) {
		if ( popupWindow == null ) {
			// Modal, so setVisible(true) below blocks the caller until the dialog is hidden, and
			// getUserResponse can then be read.
			popupWindow = new JDialog( SwingUtil.getAncestorFrame(parentComponent), true );
			popupWindow.setTitle( getDialogTitle() );
			popupWindow.setContentPane( this );
			popupWindow.setDefaultCloseOperation( JDialog.HIDE_ON_CLOSE );
			// The first pack yields the natural width that getDialogPreferredSize reads; the
			// second applies the adjusted size.
			popupWindow.pack();
			popupWindow.setPreferredSize( getDialogPreferredSize() );
			popupWindow.pack();
			popupWindow.setResizable( false );
		}
		
		JideSwingUtilities.centerWindow( popupWindow );
		popupWindow.setVisible( true );		
	}
	
	final public void setUserReponse( int userResponse ) {
		this.userResponse = userResponse;
	}

	final public int getUserResponse() {
		return userResponse;
	}

	
	public final void dismissWindow( ) {
		if ( popupWindow!=null ) {
			// Does nothing before the first displayWindow. restoreInitialState runs before hiding,
			// so the reused dialog shows reset content next time.
			restoreInitialState();
			popupWindow.setVisible( false );			
		}		
	}
	
	protected int getPopupWindowAlignment( ) {
		return 4;
	}
	
	private Point getLeftAlignedPoint( Rectangle bounds, Point location ) {
		int x = location.x;
		int y = location.y + bounds.height;
		return new Point( x, y );
	}		
	
	private Point getRightAlignedPoint( Rectangle bounds, Point location ) {
		// Puts the popup's right edge at the right edge of bounds and its top just below them;
		// popupWindow must already exist for its size to be read.
		int x = location.x + bounds.width;
		int y = location.y + bounds.height;
		Dimension windowSize = popupWindow.getSize();
		x -= windowSize.width;
		return new Point( x, y );
		
	}	
}
