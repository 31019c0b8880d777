/*
 * Carries an assignment to listeners as a map from each user or group name to the instance paths
 * assigned to it. The map is stored as passed and returned as is.
 */
package com.aldavio.configuration.event;

import com.aldavio.configuration.ConfigPath;
import com.aldavio.library.util.OneToManyMap;

import java.io.Serializable;

/**
 * Instances assigned: for each user or group, the instances assigned to it.
 */
public class AssignConfigEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private final OneToManyMap<String, ConfigPath> userToConfigPathMap;

    public AssignConfigEvent(OneToManyMap<String, ConfigPath> userToConfigPathMap) {
        this.userToConfigPathMap = userToConfigPathMap;
    }

    public OneToManyMap<String, ConfigPath> getUserToConfigPathMap() {
        return userToConfigPathMap;
    }
}
