package com.aldavio.utils.role;

import com.aldavio.utils.role.PluginAccessManager.Permission;

import java.util.Map;

/**
 * A plug-in whose screens are guarded by role: it names the permission each role has.
 */
public interface IAccessControlPlugin {

    Map<Role, Permission> getDefaultAccessLevels();
}
