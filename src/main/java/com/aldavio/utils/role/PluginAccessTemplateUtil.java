package com.aldavio.utils.role;

import com.aldavio.utils.role.PluginAccessManager.Permission;

import java.util.HashMap;
import java.util.Map;

/**
 * Ready-made access levels for plug-ins.
 */
public final class PluginAccessTemplateUtil {

    private PluginAccessTemplateUtil() {
    }

    /** Administrators may change the plug-in's settings; every other user may only read them. */
    public static Map<Role, Permission> getAdimOnlyPluginTemplate() {
        Map<Role, Permission> levels = new HashMap<Role, Permission>();
        levels.put(Role.ADMIN, Permission.WRITE);
        levels.put(Role.EVERYONE, Permission.READ);
        return levels;
    }
}
