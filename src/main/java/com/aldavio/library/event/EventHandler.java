/*
 * Callback invoked by EventManager.fireEvent for each event of its registered id.
 */
package com.aldavio.library.event;

public interface EventHandler
{
	public void handle(Event event);
}
