package com.aldavio.configuration.global;

import com.indigo.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host's users and user groups, from its settings: USERS (a comma-separated list) and
 * USER_GROUPS (group:user,user;group:user...).
 */
public class UserGroupAccessor {

    private static final UserGroupAccessor INSTANCE = new UserGroupAccessor();

    public static UserGroupAccessor getInstance() {
        return INSTANCE;
    }

    private Map<String, List<String>> groups() {
        Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();
        String setting = PropertyFile.getInstance().getProperty("USER_GROUPS", "");
        for (String group : setting.split(";")) {
            int colon = group.indexOf(':');
            if (colon > 0) {
                groups.put(group.substring(0, colon).trim(), split(group.substring(colon + 1)));
            }
        }
        return groups;
    }

    private static List<String> split(String list) {
        List<String> names = new ArrayList<String>();
        for (String name : list.split(",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        return names;
    }

    public Set<String> getAllGroups() {
        return new LinkedHashSet<String>(groups().keySet());
    }

    public Set<String> getAllUsers() {
        Set<String> users = new LinkedHashSet<String>(split(PropertyFile.getInstance().getProperty("USERS", "")));
        for (List<String> members : groups().values()) {
            users.addAll(members);
        }
        return users;
    }

    public List<String> getUsers(String group) {
        List<String> users = groups().get(group);
        return users == null ? new ArrayList<String>() : users;
    }

    public List<String> getGroups(String userId) {
        List<String> userGroups = new ArrayList<String>();
        for (Map.Entry<String, List<String>> group : groups().entrySet()) {
            if (group.getValue().contains(userId)) {
                userGroups.add(group.getKey());
            }
        }
        return userGroups;
    }

    public boolean isUserBelongsToGroup(String userId, String group) {
        return getUsers(group).contains(userId);
    }
}
