package com.aldavio.configuration.event;

import java.io.Serializable;
import java.util.EventListener;

/**
 * Told of the changes the configuration manager makes, for one description path or for all.
 */
public interface ConfigListener extends EventListener, Serializable {

    void configSaved(SaveConfigEvent saveEvent);

    void configDeleted(DeleteConfigEvent deleteEvent);

    void configRenamed(RenameConfigEvent renameEvent);

    void configAssigned(AssignConfigEvent assignEvent);

    void configUnassigned(UnassignConfigEvent unassignEvent);
}
