/*
 * Counterpart of AssignConfigEvent for removals: for each user or group name, the instance paths
 * no longer assigned to it. The map is kept by reference and returned as is.
 */
package com.aldavio.configuration.event;

import com.aldavio.configuration.ConfigPath;
import com.aldavio.library.util.OneToManyMap;

import java.io.Serializable;

/**
 * Instances unassigned: for each user or group, the instances taken from it.
 */
public class UnassignConfigEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private final OneToManyMap<String, ConfigPath> userToConfigPathMap;

    public UnassignConfigEvent(OneToManyMap<String, ConfigPath> userToConfigPathMap) {
        this.userToConfigPathMap = userToConfigPathMap;
    }

    public OneToManyMap<String, ConfigPath> getUserToConfigPathMap() {
        return userToConfigPathMap;
    }
}
