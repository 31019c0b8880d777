/*
 * EventObject carrying a start message of any type; toString appends that message to the
 * EventObject text, which names the source.
 */
package com.aldavio.library.event;

import java.util.EventObject;

public class StartEvent extends EventObject {
	
	private Object startMessage;
	
	public StartEvent(Object source, Object startMessage) 
	{
		super(source);
		this.startMessage = startMessage;
	}
	
	public Object getStartMessage() 
	{
		return startMessage;
	}
	
	public String toString()
	{
		return super.toString() + ", message: " + startMessage; 
	}
}
