/*
 * Empty bodies for every ConfigListener callback. A listener overrides only the events it needs,
 * as CacheManager does for save, delete and rename, and events it leaves alone are ignored.
 */
package com.aldavio.configuration.event;

/**
 * A ConfigListener that does nothing; subclasses override the events they need.
 */
public class ConfigListenerAdapter implements ConfigListener {

    private static final long serialVersionUID = 1L;

    @Override
    public void configSaved(SaveConfigEvent saveEvent) {
    }

    @Override
    public void configDeleted(DeleteConfigEvent deleteEvent) {
    }

    @Override
    public void configRenamed(RenameConfigEvent renameEvent) {
    }

    @Override
    public void configAssigned(AssignConfigEvent assignEvent) {
    }

    @Override
    public void configUnassigned(UnassignConfigEvent unassignEvent) {
    }
}
