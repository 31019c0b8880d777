package com.aldavio.utils.role;

import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;

import java.util.Map;

/**
 * Tells the permission the logged-in user has on an access-controlled plug-in, from the plug-in's
 * access levels and the user's groups.
 */
public class PluginAccessManager {

    public enum Permission {
        READ,
        WRITE
    }

    private static final PluginAccessManager INSTANCE = new PluginAccessManager();

    public static PluginAccessManager getInstance() {
        return INSTANCE;
    }

    public Permission getPermissionForUser(Class<? extends IAccessControlPlugin> pluginClass) {
        try {
            return getPermission(pluginClass.newInstance().getDefaultAccessLevels(),
                    ZConnection.getInstance().getUserProfile().getUserId());
        } catch (Exception e) {
            Log.error(PluginAccessManager.class.getName(), "getPermissionForUser", e);
            return null;
        }
    }

    /**
     * No levels: WRITE for everybody. Else the highest permission of the roles the user holds,
     * or null when it holds none.
     */
    public Permission getPermission(Map<Role, Permission> levels, String userId) {
        if (levels == null || levels.isEmpty()) {
            return Permission.WRITE;
        }
        Permission best = null;
        for (Map.Entry<Role, Permission> level : levels.entrySet()) {
            if (level.getKey().isHeldBy(userId) && (best == null || level.getValue().compareTo(best) > 0)) {
                best = level.getValue();
            }
        }
        return best;
    }
}
