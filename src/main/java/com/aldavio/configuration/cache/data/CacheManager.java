/*
 * Caches, for each path a caller registers, the set that loadConfigs returns. A listener added to
 * the manager for that path reloads the whole set on every save, delete or rename. Assign and
 * unassign events leave the cached set unchanged. Every method is synchronized on the singleton.
 * Paths that were never registered are read straight from the manager on each call and are not
 * cached.
 */
package com.aldavio.configuration.cache.data;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.configuration.event.ConfigListenerAdapter;
import com.aldavio.configuration.event.DeleteConfigEvent;
import com.aldavio.configuration.event.RenameConfigEvent;
import com.aldavio.configuration.event.SaveConfigEvent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the configs of registered description paths in memory, reloaded when they change.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private final Map<String, Set<Config>> cache = new HashMap<String, Set<Config>>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * A second registration of the same path returns here, so each path gets only one listener.
     * The set is loaded before the listener is added.
     */
    public synchronized void registerCDForCaching(final String path) {
        if (cache.containsKey(path)) {
            return;
        }
        IConfigManager manager = ConfigManagerFactory.getInstance().getConfigManager();
        cache.put(path, manager.loadConfigs(path));
        // Each callback ignores what its event carries and reloads the captured path in full.
        manager.addConfigListener(path, new ConfigListenerAdapter() {
            private static final long serialVersionUID = 1L;

            public void configSaved(SaveConfigEvent saveEvent) {
                reload(path);
            }

            public void configDeleted(DeleteConfigEvent deleteEvent) {
                reload(path);
            }

            public void configRenamed(RenameConfigEvent renameEvent) {
                reload(path);
            }
        });
    }

    /**
     * Replaces the cached set as a whole. Results that getConfigs returned earlier are separate
     * copies, so they do not change.
     */
    private synchronized void reload(String path) {
        cache.put(path, ConfigManagerFactory.getInstance().getConfigManager().loadConfigs(path));
    }

    /**
     * The configs under the path, from the cache when the path is registered.
     * @param includeUserAndGroupConfigs false leaves out the user and group configs
     */
    public synchronized Set<Config> getConfigs(String path, boolean includeUserAndGroupConfigs) {
        Set<Config> configs = cache.get(path);
        if (configs == null) {
            configs = ConfigManagerFactory.getInstance().getConfigManager().loadConfigs(path);
        }
        // Copies into a new set, so callers can change the result without touching the cache.
        // Example: for a path holding a global instance and one user config, passing false returns
        // only the global instance.
        Set<Config> result = new LinkedHashSet<Config>();
        for (Config config : configs) {
            if (includeUserAndGroupConfigs || !(config.isUserConfig() || config.isGroupConfig())) {
                result.add(config);
            }
        }
        return result;
    }
}
