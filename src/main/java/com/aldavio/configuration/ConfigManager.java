/*
 * Public reads are synchronized on the manager, call reload() so the in-memory Store matches the
 * file, and hand out copies of stored configs. Each change (save, delete, rename, assign,
 * unassign) runs under the monitor, takes the file lock through lock(), which also reloads, edits
 * the Store and persists it through write(), which renews the stamp; listeners are told
 * afterwards, outside the monitor, through fire(). reload() diffs the old Store against the new
 * one and queues Change objects in changedElsewhere, which the WATCH timer drains through
 * tellChangesElsewhere(). Descriptions and descriptors are kept only in memory and filled by
 * registerConfigDescriptor().
 */
package com.aldavio.configuration;

import com.aldavio.configuration.event.AssignConfigEvent;
import com.aldavio.configuration.event.ConfigListener;
import com.aldavio.configuration.event.DeleteConfigEvent;
import com.aldavio.configuration.event.RenameConfigEvent;
import com.aldavio.configuration.event.SaveConfigEvent;
import com.aldavio.configuration.event.UnassignConfigEvent;
import com.aldavio.configuration.global.GlobalPropertiesManager;
import com.aldavio.configuration.global.UserGroupAccessor;
import com.aldavio.library.util.OneToManyMap;
import com.indigo.utils.Log;
import com.indigo.utils.properties.PropertyFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The configuration manager: keeps every saved config in one file (Java serialization) under
 * its directory, validates before a save, and tells the listeners of the path and the global
 * listeners of each change. Loads hand out copies, so callers may change what they get.
 * Several processes may share the file: a manager re-reads it when it has changed on disk before
 * it reads or writes, writes under a file lock, and tells its listeners what another process
 * saved, deleted, assigned or unassigned, as its own changes are told (it looks for such changes
 * every second too).
 */
public class ConfigManager implements IConfigManager {

    /**
     * The simple class name, used as the source of every log entry here.
     */
    private static final String CLASS_NAME = ConfigManager.class.getSimpleName();
    /**
     * Name of the store file in the manager's directory; the lock file and the temporary write
     * file add suffixes to it.
     */
    static final String STORE_FILE = "configurations.ser";
    /** Watches the files of every manager of the process for other processes' writes. */
    private static final Timer WATCH = new Timer("ConfigManager watch", true);

    /** What the store file holds. */
    private static class Store implements Serializable {
        /**
         * Changing this makes existing store files unreadable: read() then throws
         * IllegalStateException.
         */
        private static final long serialVersionUID = 1L;
        /**
         * Key: description path, which is a config's key. Value: its instances and user or group
         * overrides, in save order.
         */
        final Map<String, List<Config>> configs = new LinkedHashMap<String, List<Config>>();
        /**
         * Key: an instance path. Value: the users and groups assigned to it, in order of
         * assignment; loadEffectiveConfig() walks these in store order.
         */
        final Map<ConfigPath, Set<String>> assignments = new LinkedHashMap<ConfigPath, Set<String>>();
    }

    private final File file;
    /**
     * Separate from the store file, so the lock is unaffected when write() replaces the store file
     * by rename.
     */
    private final File lockFile;
    /**
     * The last store read or written; replaced whole by reload(), and changed in place by the
     * save, delete, rename and assign methods under the monitor.
     */
    private Store store;
    /** The file as last read or written, and what another process changed since the last telling. */
    private String stamp;
    /**
     * Filled by reload() and drained by tellChangesElsewhere(); only touched while the monitor is
     * held.
     */
    private final List<Change> changedElsewhere = new ArrayList<Change>();
    /**
     * Registered descriptions by path; kept in memory only and never written to the store.
     */
    private final Map<String, ConfigDescription> descriptions = new LinkedHashMap<String, ConfigDescription>();
    /**
     * The descriptor that gave each registered path, so one descriptor appears once per
     * description it lists.
     */
    private final Map<String, ConfigDescriptor> descriptors = new HashMap<String, ConfigDescriptor>();
    /**
     * Guarded by the monitor; each list is copy-on-write, so fire() gets a consistent copy while
     * adds and removes go on.
     */
    private final Map<String, List<ConfigListener>> pathListeners = new HashMap<String, List<ConfigListener>>();
    /**
     * Copy-on-write, so add and remove need no monitor and fire() reads it unguarded.
     */
    private final List<ConfigListener> globalListeners = new CopyOnWriteArrayList<ConfigListener>();

    /** A manager whose store lies in the given directory. */
    public ConfigManager(File dir) {
        // Creates the directory if needed, so the store, lock and temporary files can be made in
        // it.
        dir.mkdirs();
        this.file = new File(dir, STORE_FILE);
        this.lockFile = new File(dir, STORE_FILE + ".lock");
        // Stamp taken before reading: a write by another process between the two leaves the stamp
        // stale, so the next reload() re-reads rather than missing that write.
        this.stamp = stamp();
        // Throws IllegalStateException for an unreadable file, so the constructor fails with it.
        this.store = read();
        // Daemon timer thread shared by all managers of the process: it checks for other
        // processes' changes after one second and every second after that.
        WATCH.schedule(new TimerTask() {
            public void run() {
                tellChangesElsewhere();
            }
        }, 1000, 1000);
    }

    /** The manager of the host: its store lies in the host's data dir. */
    public ConfigManager() {
        this(new File(PropertyFile.getInstance().getDataDir(), "configuration"));
    }

    private Store read() {
        // No file yet: start from an empty store; the first write() creates the file.
        if (!file.exists()) {
            return new Store();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (Store) in.readObject();
        } catch (Exception e) {
            throw new IllegalStateException("Configuration store " + file + " cannot be read: " + e, e);
        }
    }

    /** What tells one version of the file from another: its identity, time and size. */
    private String stamp() {
        try {
            // fileKey() may be null where the platform has none; the modification time and size
            // still tell versions apart.
            BasicFileAttributes attributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
            return attributes.fileKey() + " " + attributes.lastModifiedTime() + " " + attributes.size();
        } catch (IOException e) {
            // The file is missing or its attributes cannot be read.
            return "none";
        }
    }

    /** Re-reads the file when another process has written it (not when it is gone), and notes what that process did. */
    private synchronized void reload() {
        String now = stamp();
        // Unchanged, or missing, as during write()'s delete-and-rename: the in-memory store stays,
        // so a briefly absent file never empties it.
        if (now.equals(stamp) || "none".equals(now)) {
            return;
        }
        // Keeps the previous store to diff against the new one.
        Store old = store;
        store = read();
        // The stamp is updated only after a successful read; if read() throws, the old store and
        // stamp remain and the next call tries again.
        stamp = now;
        // Every path in either store, old ones first, so paths that were removed and paths that
        // were added are both diffed.
        Set<String> paths = new LinkedHashSet<String>(old.configs.keySet());
        paths.addAll(store.configs.keySet());
        for (final String path : paths) {
            // Indexed by id; a path missing on one side gives an empty map, so all its configs
            // count as added or deleted.
            Map<String, Config> before = byId(old.configs.get(path));
            Map<String, Config> after = byId(store.configs.get(path));
            final Set<ConfigPath> deletedPaths = new LinkedHashSet<ConfigPath>();
            final Set<Config> deleted = new LinkedHashSet<Config>();
            for (Config config : before.values()) {
                if (!after.containsKey(config.getId())) {
                    // The event path names the instance, even when the deleted config is a user or
                    // group override of it.
                    deletedPaths.add(new ConfigPath(path, GlobalPropertiesManager.getInstanceName(config.getId())));
                    deleted.add(config);
                }
            }
            final Set<Config> saved = new LinkedHashSet<Config>();
            for (Config config : after.values()) {
                Config was = before.get(config.getId());
                // A new id, or a serialized form that differs, counts as saved. Events get copies,
                // so listeners cannot change the store.
                if (was == null || !Arrays.equals(bytes(was), bytes(config))) {
                    saved.add(config.copy());
                }
            }
            // Queued rather than fired, since reload() runs under the monitor, often inside
            // lock(); tellChangesElsewhere() fires them later without it. Deletions queue before
            // the saves of the same path.
            if (!deleted.isEmpty()) {
                changedElsewhere.add(new Change(path, new Firing() {
                    public void fire(ConfigListener listener) {
                        listener.configDeleted(new DeleteConfigEvent(path, deletedPaths, deleted));
                    }
                }));
            }
            if (!saved.isEmpty()) {
                changedElsewhere.add(new Change(path, new Firing() {
                    public void fire(ConfigListener listener) {
                        listener.configSaved(new SaveConfigEvent(path, saved));
                    }
                }));
            }
        }
        // Assignment diff per instance path, for example: before {u1, g1} and after {g1, u2} give
        // u2 assigned and u1 unassigned.
        Set<ConfigPath> assignedPaths = new LinkedHashSet<ConfigPath>(old.assignments.keySet());
        assignedPaths.addAll(store.assignments.keySet());
        for (ConfigPath path : assignedPaths) {
            final OneToManyMap<String, ConfigPath> assigned = new OneToManyMap<String, ConfigPath>();
            final OneToManyMap<String, ConfigPath> unassigned = new OneToManyMap<String, ConfigPath>();
            Set<String> before = old.assignments.containsKey(path) ? old.assignments.get(path) : Collections.<String>emptySet();
            Set<String> after = store.assignments.containsKey(path) ? store.assignments.get(path) : Collections.<String>emptySet();
            for (String userOrGroup : after) {
                if (!before.contains(userOrGroup)) {
                    assigned.put(userOrGroup, path);
                }
            }
            for (String userOrGroup : before) {
                if (!after.contains(userOrGroup)) {
                    unassigned.put(userOrGroup, path);
                }
            }
            if (!assigned.isEmpty()) {
                // Told to the listeners of the instance's description path.
                changedElsewhere.add(new Change(path.getConfigDescriptionPath(), new Firing() {
                    public void fire(ConfigListener listener) {
                        listener.configAssigned(new AssignConfigEvent(assigned));
                    }
                }));
            }
            if (!unassigned.isEmpty()) {
                changedElsewhere.add(new Change(path.getConfigDescriptionPath(), new Firing() {
                    public void fire(ConfigListener listener) {
                        listener.configUnassigned(new UnassignConfigEvent(unassigned));
                    }
                }));
            }
        }
    }

    /** A path's stored configs by id (none: empty). */
    private static Map<String, Config> byId(List<Config> configs) {
        // The linked map keeps store order; a repeated id keeps the last config.
        Map<String, Config> byId = new LinkedHashMap<String, Config>();
        if (configs != null) {
            for (Config config : configs) {
                byId.put(config.getId(), config);
            }
        }
        return byId;
    }

    /** A config, serialized: what tells one version of it from another. */
    private static byte[] bytes(Config config) {
        // Same serialization as Config.copy(); reload() treats equal bytes as an unchanged config.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(config);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            // ByteArrayOutputStream itself does not fail; an IOException here comes from a value
            // that cannot be serialized and is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Re-reads a file changed on disk, then tells the listeners what another process changed, as its own changes are told. */
    private void tellChangesElsewhere() {
        List<Change> changes;
        // Runs on the WATCH thread; reloading and draining happen under the monitor, so they do
        // not interleave with loads or changes.
        synchronized (this) {
            try {
                // Caught and logged because an exception escaping a TimerTask would stop the
                // shared Timer thread for every manager; changes already queued are still told.
                reload();
            } catch (RuntimeException e) {
                Log.error(CLASS_NAME, "tellChangesElsewhere", "The configuration store cannot be re-read", e);
            }
            // Also drains changes queued by reloads that loads and lock() made since the last
            // tick.
            changes = new ArrayList<Change>(changedElsewhere);
            changedElsewhere.clear();
        }
        // Fired outside the monitor, each to its own path's listeners and to the global ones.
        for (Change change : changes) {
            fire(Collections.singleton(change.path), change.firing);
        }
    }

    /**
     * Takes the file lock, waiting while another process or manager holds it, and re-reads the
     * file; closing what it returns releases the lock.
     */
    private RandomAccessFile lock() throws IOException {
        while (true) {
            // A new channel on each attempt; closing it gives up any lock taken on it.
            RandomAccessFile locked = new RandomAccessFile(lockFile, "rw");
            try {
                // tryLock() gives null when another process holds the lock.
                if (locked.getChannel().tryLock() != null) {
                    try {
                        // Reloads once the lock is held, so changes apply to the latest file; on
                        // failure the file is closed to release the lock before rethrowing.
                        reload();
                    } catch (RuntimeException e) {
                        locked.close();
                        throw e;
                    }
                    return locked;
                }
            } catch (OverlappingFileLockException e) {
                // another manager of this process holds it
            }
            locked.close();
            try {
                // Retries every 20 ms until the lock is free; an interrupt ends the wait with an
                // IOException.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IOException("Interrupted while waiting for " + lockFile, e);
            }
        }
    }

    private void write() throws IOException {
        // Writes a temporary file first, so the store file is only ever replaced by a complete
        // one.
        File tmp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(store);
        }
        // renameTo() may refuse to replace an existing file on some platforms; the store file is
        // then deleted and the rename retried, and reload() ignores the brief absence.
        if (!tmp.renameTo(file)) {
            file.delete();
            if (!tmp.renameTo(file)) {
                throw new IOException("Cannot replace " + file);
            }
        }
        // The new stamp marks this write as already known, so reload() will not take it for
        // another process's change.
        stamp = stamp();
    }

    // ------------------------------------------------------------------ descriptions

    @Override
    public synchronized void registerConfigDescriptor(ConfigDescriptor descriptor) {
        // Each description is filed under its key; a later registration with the same key replaces
        // both entries.
        for (ConfigDescription description : descriptor.getConfigDescriptions()) {
            descriptions.put(description.getKey(), description);
            descriptors.put(description.getKey(), descriptor);
        }
    }

    @Override
    public synchronized ConfigDescriptor getConfigDescriptor(String path) {
        return descriptors.get(path);
    }

    @Override
    public synchronized Set<ConfigDescription> getConfigDescriptions() {
        // A snapshot set in registration order; the descriptions themselves are shared, not
        // copied.
        return new LinkedHashSet<ConfigDescription>(descriptions.values());
    }

    @Override
    public synchronized ConfigDescription getConfigDescription(String path) {
        return descriptions.get(path);
    }

    // ------------------------------------------------------------------ listeners

    @Override
    public synchronized void addConfigListener(String path, ConfigListener listener) {
        // Creates the list on the first listener for a path; a listener added twice is told twice.
        List<ConfigListener> listeners = pathListeners.get(path);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<ConfigListener>();
            pathListeners.put(path, listeners);
        }
        listeners.add(listener);
    }

    @Override
    public void addConfigListener(ConfigListener listener) {
        // Needs no monitor, since the list is copy-on-write.
        globalListeners.add(listener);
    }

    @Override
    public synchronized void removeConfigListener(String path, ConfigListener listener) {
        List<ConfigListener> listeners = pathListeners.get(path);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void removeConfigListener(ConfigListener listener) {
        globalListeners.remove(listener);
    }

    /**
     * One kind of event sent to one listener; lets fire() handle every event type alike.
     */
    private interface Firing {
        void fire(ConfigListener listener);
    }

    /** A change another process made: the description path whose listeners are told, and what they are told. */
    private static class Change {
        /**
         * Description path whose listeners are told.
         */
        final String path;
        final Firing firing;

        Change(String path, Firing firing) {
            this.path = path;
            this.firing = firing;
        }
    }

    /** The listeners of each path, then the global ones; a failing listener is logged. */
    private void fire(Collection<String> paths, Firing firing) {
        // Path listeners are collected under the monitor, then the global ones are added; a
        // listener registered both ways is told twice.
        List<ConfigListener> listeners = new ArrayList<ConfigListener>();
        synchronized (this) {
            for (String path : paths) {
                List<ConfigListener> forPath = pathListeners.get(path);
                if (forPath != null) {
                    listeners.addAll(forPath);
                }
            }
        }
        listeners.addAll(globalListeners);
        // Every caller fires outside the monitor, so a listener may call back into the manager; a
        // RuntimeException from one listener is logged and the rest are still told.
        for (ConfigListener listener : listeners) {
            try {
                firing.fire(listener);
            } catch (RuntimeException e) {
                Log.error(CLASS_NAME, "fire", "A config listener failed", e);
            }
        }
    }

    // ------------------------------------------------------------------ loads

    private static Set<Config> copies(Collection<Config> configs) {
        // One deep copy per config, in the given order.
        Set<Config> copies = new LinkedHashSet<Config>();
        for (Config config : configs) {
            copies.add(config.copy());
        }
        return copies;
    }

    private List<Config> stored(String path) {
        // A path with nothing stored gives an immutable empty list; callers only read it.
        List<Config> configs = store.configs.get(path);
        return configs == null ? Collections.<Config>emptyList() : configs;
    }

    @Override
    public synchronized Set<Config> loadConfigs(String path) {
        // Reloads first, so the result reflects other processes' writes; throws
        // IllegalStateException if the file cannot be read.
        reload();
        return copies(stored(path));
    }

    private Config findInstance(String path, String instanceName) {
        // Skips user and group overrides, which may share the instance name; returns the stored
        // object itself, which callers copy before handing it out.
        for (Config config : stored(path)) {
            if (!GlobalPropertiesManager.isUserOrGroupConfig(config) && instanceName.equals(config.getId())) {
                return config;
            }
        }
        return null;
    }

    @Override
    public synchronized Config loadConfig(ConfigPath path) {
        reload();
        Config config = findInstance(path.getConfigDescriptionPath(), path.getInstanceName());
        // Null when the instance does not exist.
        return config == null ? null : config.copy();
    }

    @Override
    public synchronized Config loadSingleInstanceConfig(String path) {
        reload();
        Config global = globalInstance(path);
        return global == null ? null : global.copy();
    }

    /** The global instance of a path: the one flagged global, else the first instance. */
    private Config globalInstance(String path) {
        // Example: instances A, B (flagged global) and C give B; with no global flag, A; only
        // overrides, or nothing stored, gives null.
        Config first = null;
        for (Config config : stored(path)) {
            if (!GlobalPropertiesManager.isUserOrGroupConfig(config)) {
                if (config.isGlobal()) {
                    return config;
                }
                if (first == null) {
                    first = config;
                }
            }
        }
        return first;
    }

    /**
     * The instance assigned to the user (or else to one of its groups), else the global instance;
     * over it the properties of the group configs of that instance, and over those the user's own.
     */
    @Override
    public synchronized Config loadEffectiveConfig(String userId, String path) {
        reload();
        List<String> groups = UserGroupAccessor.getInstance().getGroups(userId);
        Config base = null;
        // Walks the assignments in store order: one naming the user directly wins and ends the
        // walk; otherwise the first one naming any of the user's groups is kept.
        for (Map.Entry<ConfigPath, Set<String>> assignment : store.assignments.entrySet()) {
            ConfigPath assigned = assignment.getKey();
            if (assigned.getConfigDescriptionPath().equals(path)) {
                if (assignment.getValue().contains(userId)) {
                    // A direct assignment ends the walk even when its instance is gone; base is
                    // then null and the global instance is used.
                    base = findInstance(path, assigned.getInstanceName());
                    break;
                }
                if (base == null && !Collections.disjoint(assignment.getValue(), groups)) {
                    base = findInstance(path, assigned.getInstanceName());
                }
            }
        }
        if (base == null) {
            // No usable assignment: the global instance, or null when the path has no instances.
            base = globalInstance(path);
        }
        Config userConfig = null;
        List<Config> groupConfigs = new ArrayList<Config>();
        for (Config config : stored(path)) {
            // With a base, only overrides of that instance count, that is, those whose instance
            // name equals the base's id; with no base, every override of the path counts.
            if (base != null && !GlobalPropertiesManager.getInstanceName(config.getId()).equals(base.getId())) {
                continue;
            }
            if (config.isUserConfig() && userId.equals(config.getUserOrGroupName())) {
                // Several overrides for the user: the last in store order wins.
                userConfig = config;
            } else if (config.isGroupConfig() && groups.contains(config.getUserOrGroupName())) {
                // Group overrides are kept in store order; each later one overwrites the earlier
                // ones key by key.
                groupConfigs.add(config);
            }
        }
        // The stored base is copied, so overlaying never changes the store.
        Config effective = base != null ? base.copy() : null;
        for (Config groupConfig : groupConfigs) {
            effective = overlay(effective, groupConfig);
        }
        if (userConfig != null) {
            effective = overlay(effective, userConfig);
        }
        return effective;
    }

    private static Config overlay(Config base, Config override) {
        if (base == null) {
            // No base: a copy of the override stands alone as the effective config.
            return override.copy();
        }
        // Works on a copy of the override, so the stored one is not re-parented. Each top-level
        // child replaces the base's child with the same key, and nested values are replaced whole,
        // not merged: base A, B, C and override B' give A, C, B'.
        for (Config child : override.copy().getChildren().toArray(new Config[0])) {
            Config old = base.getChild(child.getKey());
            if (old != null) {
                base.removeChild(old);
            }
            base.addChild(child);
        }
        return base;
    }

    @Override
    public Set<Config> getUsers() {
        Set<Config> users = new LinkedHashSet<Config>();
        // Not synchronized and uses no store: users come from UserGroupAccessor, each made into a
        // user Config.
        PropertyFile settings = PropertyFile.getInstance();
        for (String userId : UserGroupAccessor.getInstance().getAllUsers()) {
            Config user = new Config();
            user.setKey(userId);
            user.setId(userId);
            user.setUser(userId);
            Config compId = new Config();
            compId.setKey("Comp Id");
            // The per-user setting COMP_ID.<userId>, else the shared COMP_ID.
            compId.setValue(settings.getProperty("COMP_ID." + userId, settings.getProperty("COMP_ID")));
            user.addChild(compId);
            users.add(user);
        }
        return users;
    }

    @Override
    public Set<String> getAllGroups() {
        return UserGroupAccessor.getInstance().getAllGroups();
    }

    @Override
    public synchronized OneToManyMap<ConfigPath, String> getAssignedConfigPathToUsers(String path) {
        reload();
        OneToManyMap<ConfigPath, String> map = new OneToManyMap<ConfigPath, String>();
        for (Map.Entry<ConfigPath, Set<String>> assignment : store.assignments.entrySet()) {
            if (assignment.getKey().getConfigDescriptionPath().equals(path)) {
                // Each user set is copied, so callers cannot change the stored assignments.
                map.put(assignment.getKey(), new HashSet<String>(assignment.getValue()));
            }
        }
        return map;
    }

    // ------------------------------------------------------------------ saves

    @Override
    public void saveConfig(Config config) throws Exception {
        // Saves one config through the set version, with the same validation and events.
        saveConfig(Collections.singleton(config));
    }

    /** Validates every config first; one refused config refuses the whole save. */
    @Override
    public void saveConfig(Set<Config> configs) throws Exception {
        Map<String, Set<Config>> savedByPath = new LinkedHashMap<String, Set<Config>>();
        // Monitor first, then the file lock; lock() reloads, so validation and storing work on the
        // latest file.
        synchronized (this) {
            try (RandomAccessFile locked = lock()) {
                List<String> errors = new ArrayList<String>();
                List<Config> toSave = new ArrayList<Config>();
                for (Config config : configs) {
                    // a descriptor may save its defaults while it builds its descriptions, before they
                    // are registered: such a config is stored as it is
                    ConfigDescription description = descriptions.get(config.getKey());
                    // Copied, so the caller's object never enters the store and stays free to
                    // change.
                    Config copy = config.copy();
                    String instanceName = GlobalPropertiesManager.getInstanceName(copy.getId());
                    if (instanceName == null || instanceName.trim().isEmpty()) {
                        if (description != null && description.isMultipleInstances()) {
                            errors.add(config.getKey() + ": an instance name is required.");
                            continue;
                        }
                        // A single-instance path without a name is named after the key's last
                        // segment: key "/Email Configuration/Accounts" gives "Accounts".
                        instanceName = lastSegment(config.getKey());
                    }
                    // The stored id is whatever getConfigId() builds from the instance name and
                    // the copy.
                    copy.setId(GlobalPropertiesManager.getConfigId(instanceName, copy));
                    if (description != null) {
                        int before = errors.size();
                        // Required checks run only for instances, since overrides may hold just
                        // some of the properties.
                        validate(description, copy, !GlobalPropertiesManager.isUserOrGroupConfig(copy), errors);
                        // the description's own validator sees a config whose properties passed
                        String message = errors.size() > before || description.getPropertyValidator() == null ? null
                                : description.getPropertyValidator().validate(copy);
                        if (message != null) {
                            errors.add(description.getDisplayName() + ": " + message);
                        }
                    }
                    // Added even when invalid; nothing is stored until every config passes.
                    toSave.add(copy);
                }
                if (!errors.isEmpty()) {
                    // Thrown before any change to the store, listing every error of every config;
                    // try-with-resources releases the lock.
                    throw new ConfigValidationException(errors);
                }
                for (Config copy : toSave) {
                    List<Config> stored = store.configs.get(copy.getKey());
                    if (stored == null) {
                        stored = new ArrayList<Config>();
                        store.configs.put(copy.getKey(), stored);
                    }
                    Config old = null;
                    // The last stored config with the same id is the one replaced.
                    for (Config config : stored) {
                        if (config.getId().equals(copy.getId())) {
                            old = config;
                        }
                    }
                    if (old != null) {
                        // Replaced at its position, so store order stays stable; a new id goes at
                        // the end.
                        stored.set(stored.indexOf(old), copy);
                    } else {
                        stored.add(copy);
                    }
                    Set<Config> saved = savedByPath.get(copy.getKey());
                    if (saved == null) {
                        saved = new LinkedHashSet<Config>();
                        savedByPath.put(copy.getKey(), saved);
                    }
                    // Listeners get another copy, never the stored object.
                    saved.add(copy.copy());
                }
                // One write for the whole set, made under the lock.
                write();
            }
        }
        // One event per path, sent after the lock and the monitor are released.
        for (final Map.Entry<String, Set<Config>> saved : savedByPath.entrySet()) {
            fire(Collections.singleton(saved.getKey()), new Firing() {
                public void fire(ConfigListener listener) {
                    listener.configSaved(new SaveConfigEvent(saved.getKey(), saved.getValue()));
                }
            });
        }
    }

    private static String lastSegment(String path) {
        // Drops one trailing slash, then takes what follows the last slash: "/A/B/" gives "B", and
        // a key with no slash is returned whole.
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }

    private static boolean isEmpty(Object value) {
        // Null, blank text or an empty collection; the collection test is needed because an empty
        // collection's text "[]" is not blank.
        return value == null || value.toString().trim().isEmpty()
                || (value instanceof Collection && ((Collection<?>) value).isEmpty());
    }

    /**
     * Runs each property's checks on the config: a required property must hold a value (checked
     * on instances, not on user or group configs, which may hold a part), then its validator; a
     * table is checked through its rows only: their cells per column, and its key columns must not repeat.
     */
    static void validate(ConfigDescription description, Config config, boolean checkRequired, List<String> errors) {
        for (ConfigDescription property : description.getChildren()) {
            // Properties are matched by key among the config's children.
            Config child = config.getChild(property.getKey());
            if (child == null) {
                // A missing property only counts when it is required and checkRequired is set.
                if (checkRequired && property.isRequired()) {
                    errors.add(property.getDisplayName() + ": a value is required.");
                }
                continue;
            }
            checkProperty(property, child, checkRequired, errors);
        }
    }

    private static void checkProperty(ConfigDescription property, Config child, boolean checkRequired, List<String> errors) {
        // An empty required value gives one error and skips the validator; tables are exempt here,
        // since their rows are checked below.
        if (checkRequired && property.isRequired() && !property.isTable() && isEmpty(child.getValue())) {
            errors.add(property.getDisplayName() + ": a value is required.");
            return;
        }
        IPropertyValidator validator = property.getPropertyValidator();
        if (validator != null) {
            // The validator sees the whole property node; a non-null message is an error.
            String message = validator.validate(child);
            if (message != null) {
                errors.add(property.getDisplayName() + ": " + message);
            }
        }
        if (property.isTable() && child.getValue() instanceof Config) {
            // The key-column values of each row; List equality makes two rows with the same values
            // collide.
            Set<List<Object>> keys = new HashSet<List<Object>>();
            for (Config row : ((Config) child.getValue()).getChildren()) {
                List<Object> key = new ArrayList<Object>();
                for (ConfigDescription column : property.getChildren()) {
                    Config cell = row.getChild(column.getKey());
                    if (column.isKeyColumn()) {
                        // A missing key cell counts as null, so two rows that both lack it
                        // collide.
                        key.add(cell == null ? null : cell.getValue());
                    }
                    if (cell != null) {
                        // Each cell is checked like a property, nested tables included.
                        checkProperty(column, cell, checkRequired, errors);
                    } else if (checkRequired && column.isRequired()) {
                        errors.add(column.getDisplayName() + ": a value is required.");
                    }
                }
                // Example: with key columns Name and Side, rows (X, Buy) and (X, Buy) make the
                // second row add an error. With no key columns the key stays empty and is never
                // checked.
                if (!key.isEmpty() && !keys.add(key)) {
                    errors.add(property.getDisplayName() + ": the key " + key + " appears twice.");
                }
            }
        } else if (!property.isTable() && !property.getChildren().isEmpty()) {
            // A grouping property: recurse into its own children.
            validate(property, child, checkRequired, errors);
        }
    }

    // ------------------------------------------------------------------ delete, rename, assign

    @Override
    public void deleteConfig(ConfigPath path) throws Exception {
        final String descriptionPath = path.getConfigDescriptionPath();
        final Set<Config> removed = new LinkedHashSet<Config>();
        synchronized (this) {
            try (RandomAccessFile locked = lock()) {
                List<Config> stored = store.configs.get(descriptionPath);
                if (stored != null) {
                    // Iterates a copy, since matching configs are removed from the stored list;
                    // the instance and all its overrides match by instance name.
                    for (Config config : new ArrayList<Config>(stored)) {
                        if (path.getInstanceName().equals(GlobalPropertiesManager.getInstanceName(config.getId()))) {
                            stored.remove(config);
                            removed.add(config);
                        }
                    }
                }
                // The instance's assignments go with it.
                store.assignments.remove(path);
                if (removed.isEmpty()) {
                    // Nothing matched: no write and no event.
                    return;
                }
                write();
            }
        }
        final Set<ConfigPath> paths = Collections.singleton(path);
        fire(Collections.singleton(descriptionPath), new Firing() {
            public void fire(ConfigListener listener) {
                listener.configDeleted(new DeleteConfigEvent(descriptionPath, paths, removed));
            }
        });
    }

    @Override
    public void renameConfig(final ConfigPath oldPath, String newInstanceName) throws Exception {
        final ConfigPath newPath = new ConfigPath(oldPath.getConfigDescriptionPath(), newInstanceName);
        synchronized (this) {
            try (RandomAccessFile locked = lock()) {
                // Both checks run under the lock, on the reloaded store; a failure throws
                // IllegalArgumentException and writes nothing.
                if (findInstance(oldPath.getConfigDescriptionPath(), oldPath.getInstanceName()) == null) {
                    throw new IllegalArgumentException("No configuration " + oldPath);
                }
                if (findInstance(newPath.getConfigDescriptionPath(), newInstanceName) != null) {
                    throw new IllegalArgumentException("A configuration " + newPath + " exists already");
                }
                for (Config config : stored(oldPath.getConfigDescriptionPath())) {
                    if (oldPath.getInstanceName().equals(GlobalPropertiesManager.getInstanceName(config.getId()))) {
                        // The instance and each of its overrides get ids built on the new name.
                        config.setId(GlobalPropertiesManager.getConfigId(newInstanceName, config));
                    }
                }
                // The assignments move to the new path.
                Set<String> assigned = store.assignments.remove(oldPath);
                if (assigned != null) {
                    store.assignments.put(newPath, assigned);
                }
                write();
            }
        }
        fire(Collections.singleton(oldPath.getConfigDescriptionPath()), new Firing() {
            public void fire(ConfigListener listener) {
                listener.configRenamed(new RenameConfigEvent(oldPath, newPath));
            }
        });
    }

    @Override
    public void assignConfig(ConfigPath path, String userOrGroup) throws Exception {
        ConfigDescription description = getConfigDescription(path.getConfigDescriptionPath());
        // Checked before the lock; a path with no registered description may be assigned.
        if (description != null && description.getAssignability() == ConfigDescription.USER_ASSINABILITY.UN_ASSIGNABLE) {
            throw new IllegalArgumentException(path.getConfigDescriptionPath() + " cannot be assigned to users");
        }
        synchronized (this) {
            try (RandomAccessFile locked = lock()) {
                if (findInstance(path.getConfigDescriptionPath(), path.getInstanceName()) == null) {
                    throw new IllegalArgumentException("No configuration " + path);
                }
                // a user or group may hold several instances of a path (DestinationManager reads each);
                // its effective config takes the first
                Set<String> assigned = store.assignments.get(path);
                if (assigned == null) {
                    assigned = new LinkedHashSet<String>();
                    store.assignments.put(path, assigned);
                }
                // Adding a name already present changes nothing, but the file is still written and
                // listeners are still told.
                assigned.add(userOrGroup);
                write();
            }
        }
        final OneToManyMap<String, ConfigPath> map = new OneToManyMap<String, ConfigPath>();
        map.put(userOrGroup, path);
        fire(Collections.singleton(path.getConfigDescriptionPath()), new Firing() {
            public void fire(ConfigListener listener) {
                listener.configAssigned(new AssignConfigEvent(map));
            }
        });
    }

    @Override
    public void unassignConfig(ConfigPath path, String userOrGroup) throws Exception {
        synchronized (this) {
            try (RandomAccessFile locked = lock()) {
                Set<String> assigned = store.assignments.get(path);
                // Nothing to remove: no write and no event; a set emptied here stays in the store.
                if (assigned == null || !assigned.remove(userOrGroup)) {
                    return;
                }
                write();
            }
        }
        final OneToManyMap<String, ConfigPath> map = new OneToManyMap<String, ConfigPath>();
        map.put(userOrGroup, path);
        fire(Collections.singleton(path.getConfigDescriptionPath()), new Firing() {
            public void fire(ConfigListener listener) {
                listener.configUnassigned(new UnassignConfigEvent(map));
            }
        });
    }
}
