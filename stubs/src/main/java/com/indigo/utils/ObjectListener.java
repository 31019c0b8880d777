/*
 * Stand-in for the host platform's object listener (com.indigo.utils.ObjectListener): receives the
 * objects the host delivers to the process (see basketserver.ClientSideProcessor).
 */
package com.indigo.utils;

public interface ObjectListener {

    void handleObject(Object object);
}
