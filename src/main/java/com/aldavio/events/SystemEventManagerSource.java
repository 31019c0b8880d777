/*
 * Holds one SystemEventManager, created when this class first loads. Creating it subscribes the
 * manager to the basket store.
 */
package com.aldavio.events;

/**
 * Gives the process's one SystemEventManager.
 */
public class SystemEventManagerSource {

    private static final SystemEventManager CONTROLLER = new SystemEventManager();

    private SystemEventManagerSource() {
    }

    public static SystemEventManager getSystemEventController() {
        return CONTROLLER;
    }
}
