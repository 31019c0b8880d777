package com.aldavio.configuration;

import com.aldavio.utils.role.IAccessControlPlugin;
import com.aldavio.utils.role.PluginAccessManager.Permission;
import com.aldavio.utils.role.Role;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A plug-in's part of the configuration tree. Every concrete implementation on the classpath is
 * registered with the configuration manager at start-up.
 */
public interface ConfigDescriptor extends IAccessControlPlugin, Serializable {

    List<ConfigDescription> getConfigDescriptions();

    /** A descriptor that names no access levels is open to every user. */
    @Override
    default Map<Role, Permission> getDefaultAccessLevels() {
        return Collections.emptyMap();
    }
}
