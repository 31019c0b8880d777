/*
 * Answers group questions by rereading the group instances from the manager on every call, so
 * nothing is cached here. groups() builds an ordered map from each global group instance's id to
 * its member list, skipping the user and group configs of the group description. Members come from
 * the USERS_KEY value when it is a collection, each one turned into text. All users come
 * separately from the user session's shared users, not from the groups.
 */
package com.aldavio.configuration.global;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.indigo.utils.db.SessionFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The user groups: the instances saved under GROUPS_PATH (configdescriptor.GroupsConfigDescriptor),
 * each a group whose USERS_KEY property lists its users.
 */
public class UserGroupAccessor {

    public static final String GROUPS_PATH = "/System Settings/User Groups";
    public static final String USERS_KEY = "Users";

    private static final UserGroupAccessor INSTANCE = new UserGroupAccessor();

    public static UserGroupAccessor getInstance() {
        return INSTANCE;
    }

    private Map<String, List<String>> groups() {
        Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();
        for (Config group : ConfigManagerFactory.getInstance().getConfigManager().loadConfigs(GROUPS_PATH)) {
            if (!GlobalPropertiesManager.isUserOrGroupConfig(group)) {
                List<String> users = new ArrayList<String>();
                Object members = group.getValue(USERS_KEY);
                // A missing value, or one that is not a collection such as a single string, leaves
                // the group empty instead of failing.
                if (members instanceof Collection) {
                    for (Object user : (Collection<?>) members) {
                        users.add(String.valueOf(user));
                    }
                }
                // Keyed by config id; if two instances share an id, the later one's members
                // replace the earlier ones.
                groups.put(group.getId(), users);
            }
        }
        return groups;
    }

    public Set<String> getAllGroups() {
        return new LinkedHashSet<String>(groups().keySet());
    }

    public Set<String> getAllUsers() {
        return new LinkedHashSet<String>(Arrays.asList(SessionFactory.getUserSession().getSharedUsers(null)));
    }

    /**
     * An unknown group gives a new empty list, never null. A known group's list is rebuilt on each
     * call, so changing it changes nothing stored.
     */
    public List<String> getUsers(String group) {
        List<String> users = groups().get(group);
        return users == null ? new ArrayList<String>() : users;
    }

    /**
     * Each call reloads every group and scans each member list. Example: a user listed in groups A
     * and C gives [A, C], in load order.
     */
    public List<String> getGroups(String userId) {
        List<String> userGroups = new ArrayList<String>();
        for (Map.Entry<String, List<String>> group : groups().entrySet()) {
            if (group.getValue().contains(userId)) {
                userGroups.add(group.getKey());
            }
        }
        return userGroups;
    }

    /**
     * Uses exact equals, so "U1" and "u1" are different users.
     */
    public boolean isUserBelongsToGroup(String userId, String group) {
        return getUsers(group).contains(userId);
    }
}
