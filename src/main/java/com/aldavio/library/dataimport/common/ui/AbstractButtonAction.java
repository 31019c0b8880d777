/*
 * Swing action base that runs its work on the event queue and keeps name, tooltip and dialog
 * updates on the event dispatch thread. Subclasses supply handleEvent and may override the icon
 * and description, which the constructor reads once into the action's properties. Each update or
 * dialog method called off the dispatch thread queues a call to itself and returns, so the real
 * work happens on that thread.
 */
package com.aldavio.library.dataimport.common.ui;

import com.indigo.utils.gui.AldavioJOptionPane;
import com.aldavio.library.dataimport.common.util.StringMethods;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;

public abstract class AbstractButtonAction
	extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	protected abstract void handleEvent( ActionEvent event );
	
	protected Icon getIcon() {
		return null;
	}
	
	protected String getDescription() {
		return null;
	}
	
	/**
	 * getIcon and getDescription run here, before any subclass constructor body, so overrides must
	 * not depend on subclass instance fields.
	 */
	public AbstractButtonAction( String name ) {
		super( name );
		putValue( AbstractAction.SMALL_ICON, getIcon() );
		putValue( AbstractAction.SHORT_DESCRIPTION, StringMethods.formatHtml(getDescription()) );		
	}
	
	
	@Override 
	public final void actionPerformed( final ActionEvent event ) {
		// Handling is queued even on the dispatch thread, so handleEvent runs after the current
		// event completes, not inside actionPerformed.
		EventQueue.invokeLater( new Runnable(){
			@Override
			public void run() {
				handleEvent( event );
			}
			
		} );
	}
	

	public final void updateActionText( final String text ) {
		// The queued call passes this check on the dispatch thread and falls through to putValue;
		// the caller returns before the name changes.
		if ( !EventQueue.isDispatchThread() ) {
			EventQueue.invokeLater( new Runnable(){
				@Override
				public void run() {
					updateActionText( text );
				}
			} );
			return;
		}
		
		putValue( AbstractAction.NAME, text );		
	}
	
	public final void updateActionDescription( final String description ) {
		if ( !EventQueue.isDispatchThread() ) {
			EventQueue.invokeLater( new Runnable(){
				@Override
				public void run() {
					updateActionDescription( description );
				}
			} );
			return;
		}
		
		// Formatted the same way as the constructor's description, so tooltips set later look
		// alike.
		putValue( AbstractAction.SHORT_DESCRIPTION, StringMethods.formatHtml(description) );		
	}
	
	
	protected final void showUnderDevelopmentMessage( final Component parent, final String title, final String message ) {
		if ( !EventQueue.isDispatchThread() ) {
			EventQueue.invokeLater( new Runnable(){
				@Override
				public void run() {
					showUnderDevelopmentMessage( parent, title, message );
				}
			} );
			return;
		}
		
		AldavioJOptionPane.showMessageDialog( parent,
			message,
			title,
			JOptionPane.INFORMATION_MESSAGE
		);
	}
}
