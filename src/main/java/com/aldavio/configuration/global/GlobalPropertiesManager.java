package com.aldavio.configuration.global;

import com.aldavio.configuration.Config;

/**
 * Ids of user and group configs: the instance name followed by the user or group it is for.
 */
public final class GlobalPropertiesManager {

    private static final String USER_MARK = "::user::";
    private static final String GROUP_MARK = "::group::";

    private GlobalPropertiesManager() {
    }

    public static boolean isUserOrGroupConfig(Config config) {
        return config.isUserConfig() || config.isGroupConfig();
    }

    /** The id a user or group config of the instance carries. */
    public static String getConfigId(String instanceName, Config config) {
        if (!isUserOrGroupConfig(config)) {
            return instanceName;
        }
        return instanceName + (config.isUserConfig() ? USER_MARK : GROUP_MARK) + config.getUserOrGroupName();
    }

    /** The instance name within a config id. */
    public static String getInstanceName(String id) {
        if (id == null) {
            return null;
        }
        int user = id.indexOf(USER_MARK);
        int group = id.indexOf(GROUP_MARK);
        int mark = user < 0 ? group : (group < 0 ? user : Math.min(user, group));
        return mark < 0 ? id : id.substring(0, mark);
    }
}
