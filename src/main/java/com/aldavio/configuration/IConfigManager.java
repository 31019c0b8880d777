package com.aldavio.configuration;

import com.aldavio.configuration.event.ConfigListener;
import com.aldavio.library.util.OneToManyMap;

import java.util.Set;

/**
 * Stores the configuration instances of the registered descriptions, per user, group and global,
 * and tells listeners of every change.
 */
public interface IConfigManager {

    /** Registers the descriptions of a descriptor, so that their instances can be saved. */
    void registerConfigDescriptor(ConfigDescriptor descriptor);

    /** The registered root descriptions, in registration order. */
    Set<ConfigDescription> getConfigDescriptions();

    ConfigDescription getConfigDescription(String path);

    /** The registered descriptor that gave the description of this path. */
    ConfigDescriptor getConfigDescriptor(String path);

    void addConfigListener(String path, ConfigListener listener);

    void addConfigListener(ConfigListener listener);

    void removeConfigListener(String path, ConfigListener listener);

    void removeConfigListener(ConfigListener listener);

    /** Every config stored under the path: the instances and their user and group configs. */
    Set<Config> loadConfigs(String path);

    /** The instance itself (not a user or group config), or null. */
    Config loadConfig(ConfigPath path);

    /** The one instance of a single-instance description, or null when none is saved. */
    Config loadSingleInstanceConfig(String path);

    /** The config that applies to the user: its own over its groups' over the global instance. */
    Config loadEffectiveConfig(String userId, String path);

    /** The user settings configs, one a user (with its "Comp Id" child). */
    Set<Config> getUsers();

    Set<String> getAllGroups();

    /** For each instance under the path, the users and groups it is assigned to. */
    OneToManyMap<ConfigPath, String> getAssignedConfigPathToUsers(String path);

    /** Validates and saves; a refused config throws a ConfigValidationException and nothing is saved. */
    void saveConfig(Config config) throws Exception;

    void saveConfig(Set<Config> configs) throws Exception;

    void deleteConfig(ConfigPath path) throws Exception;

    void renameConfig(ConfigPath oldPath, String newInstanceName) throws Exception;

    void assignConfig(ConfigPath path, String userOrGroup) throws Exception;

    void unassignConfig(ConfigPath path, String userOrGroup) throws Exception;
}
