/*
 * Tests ConfigManager against a temporary folder. The tests cover saving, loading and deleting,
 * and effective configs that layer user over group over global values. They also cover assignment
 * and rename, refusal of invalid saves, caching, defaults saved without a description, table row
 * checks, and two managers sharing one folder. setUp saves the group Traders (alice, bob) before
 * adding the listeners, so every test starts with both event lists empty. pathEvents records
 * events for PATH only, and globalEvents records events for every path.
 */
package com.aldavio.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aldavio.configuration.event.AssignConfigEvent;
import com.aldavio.configuration.event.ConfigListenerAdapter;
import com.aldavio.configuration.event.DeleteConfigEvent;
import com.aldavio.configuration.event.RenameConfigEvent;
import com.aldavio.configuration.event.SaveConfigEvent;
import com.aldavio.configuration.cache.data.CacheManager;
import com.aldavio.configuration.global.UserGroupAccessor;

import configdescriptor.FieldValueConfigDescriptor;
import configdescriptor.GroupsConfigDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigManagerTest {

    private static final String PATH = "/Test/Settings";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ConfigManager manager;
    private final List<Object> pathEvents = new ArrayList<Object>();
    private final List<Object> globalEvents = new ArrayList<Object>();

    /** A multi-instance description of three text properties; B must not be "bad". */
    static class TestDescriptor implements ConfigDescriptor {
        private static final long serialVersionUID = 1L;

        @Override
        public List<ConfigDescription> getConfigDescriptions() {
            ConfigDescription root = new ConfigDescription();
            root.setKey(PATH);
            root.setMultipleInstances(true);
            // A is the only child created with true; the refusal test expects an empty A to be
            // rejected with a message starting "A:".
            root.addChild(ConfigDescriptionFactory.createConfigDescription("A", String.class, null, "a0", "", true, null));
            root.addChild(ConfigDescriptionFactory.createConfigDescription("B", String.class, null, "b0", "", false,
                    new IPropertyValidator() {
                        private static final long serialVersionUID = 1L;

                        public String validate(Config config) {
                            // Returning null accepts the value; a returned message is reported
                            // after the key, as "B: B is bad".
                            return "bad".equals(config.getValue()) ? "B is bad" : null;
                        }
                    }));
            root.addChild(ConfigDescriptionFactory.createConfigDescription("C", String.class, null, "c0", "", false, null));
            return Collections.singletonList(root);
        }
    }

    /**
     * Appends each event in arrival order, so tests can read the latest one with get(size() - 1).
     */
    private class Recorder extends ConfigListenerAdapter {
        private static final long serialVersionUID = 1L;
        private final List<Object> events;

        Recorder(List<Object> events) {
            this.events = events;
        }

        public void configSaved(SaveConfigEvent e) { events.add(e); }
        public void configDeleted(DeleteConfigEvent e) { events.add(e); }
        public void configRenamed(RenameConfigEvent e) { events.add(e); }
        public void configAssigned(AssignConfigEvent e) { events.add(e); }
    }

    @Before
    public void setUp() throws Exception {
        manager = new ConfigManager(folder.getRoot());
        ConfigManagerFactory.getInstance().setConfigManager(manager);
        manager.registerConfigDescriptor(new TestDescriptor());
        manager.registerConfigDescriptor(new GroupsConfigDescriptor());
        // The group instance starts from the description's defaults, and its id is the group name
        // UserGroupAccessor matches against.
        Config traders = manager.getConfigDescription(UserGroupAccessor.GROUPS_PATH).getDefaultConfig();
        traders.setId("Traders");
        traders.getChild(UserGroupAccessor.USERS_KEY).setValue(Arrays.asList("alice", "bob"));
        // Saved before any listener is added, so this save is not recorded.
        manager.saveConfig(traders);
        manager.addConfigListener(PATH, new Recorder(pathEvents));
        manager.addConfigListener(new Recorder(globalEvents));
    }

    /**
     * Values fill A, B and C in order; instance("x", "a1", "b1") sets A and B and leaves C at its
     * default c0.
     */
    private Config instance(String name, String... values) {
        Config config = manager.getConfigDescription(PATH).getDefaultConfig();
        config.setId(name);
        for (int i = 0; i < values.length; i++) {
            // For i = 1, 'A' + 1 gives 'B'.
            config.getChild(String.valueOf((char) ('A' + i))).setValue(values[i]);
        }
        return config;
    }

    /**
     * Builds a bare override that has only the listed children, tagged with one user or one group;
     * keysAndValues alternate between key and value, so "B", "b2", "C", "c2" gives two children.
     */
    private Config override(String name, boolean user, String who, String... keysAndValues) {
        Config config = new Config();
        config.setKey(PATH);
        config.setId(name);
        if (user) {
            config.setUser(who);
        } else {
            config.setGroup(who);
        }
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Config child = new Config();
            child.setKey(keysAndValues[i]);
            child.setValue(keysAndValues[i + 1]);
            config.addChild(child);
        }
        return config;
    }

    @Test
    public void savedConfigLoadsBackFromTheStoreAndDeleteRemovesIt() throws Exception {
        manager.saveConfig(instance("one", "a1", "b1", "c1"));

        // One save produces exactly one event on each listener.
        assertEquals(1, pathEvents.size());
        assertEquals(1, globalEvents.size());
        SaveConfigEvent saved = (SaveConfigEvent) pathEvents.get(0);
        assertEquals(PATH, saved.getPath());
        assertEquals("b1", saved.getConfigs().iterator().next().getValue("B"));

        // A fresh manager on the same folder reads only what reached storage, so this checks
        // persistence.
        ConfigManager reopened = new ConfigManager(folder.getRoot());
        reopened.registerConfigDescriptor(new TestDescriptor());
        assertEquals("c1", reopened.loadConfig(new ConfigPath(PATH, "one")).getChild("C").getStringValue());

        manager.deleteConfig(new ConfigPath(PATH, "one"));
        DeleteConfigEvent deleted = (DeleteConfigEvent) pathEvents.get(1);
        assertEquals(Collections.singleton(new ConfigPath(PATH, "one")), deleted.getConfigPaths());
        assertNull(manager.loadConfig(new ConfigPath(PATH, "one")));
        // A fresh manager finding nothing shows the delete reached storage as well.
        assertTrue(new ConfigManager(folder.getRoot()).loadConfigs(PATH).isEmpty());
    }

    @Test
    public void effectiveConfigTakesUserOverGroupOverGlobal() throws Exception {
        manager.saveConfig(instance("global", "a1", "b1", "c1"));
        manager.saveConfig(override("global", false, "Traders", "B", "b2", "C", "c2"));
        manager.saveConfig(override("global", true, "alice", "C", "c3"));

        // alice takes A from the global instance, B from the Traders override and C from her own
        // override, giving a1, b2, c3.
        Config alice = manager.loadEffectiveConfig("alice", PATH);
        assertEquals(Arrays.asList("a1", "b2", "c3"),
                Arrays.asList(alice.getValue("A"), alice.getValue("B"), alice.getValue("C")));
        // bob is in Traders but has no override of his own, so he gets c2.
        Config bob = manager.loadEffectiveConfig("bob", PATH);
        assertEquals(Arrays.asList("a1", "b2", "c2"), Arrays.asList(bob.getValue("A"), bob.getValue("B"), bob.getValue("C")));
        // carol is in no group, so she sees the global values unchanged.
        Config carol = manager.loadEffectiveConfig("carol", PATH);
        assertEquals(Arrays.asList("a1", "b1", "c1"),
                Arrays.asList(carol.getValue("A"), carol.getValue("B"), carol.getValue("C")));
        // The count covers the instance and both overrides: 1 + 2 = 3.
        assertEquals(3, manager.loadConfigs(PATH).size());
    }

    @Test
    public void assignedInstanceIsTheBaseOfItsUsersAndRenameKeepsTheOverrides() throws Exception {
        manager.saveConfig(instance("global", "a1", "b1", "c1"));
        manager.saveConfig(instance("desk", "a9", "b9", "c9"));
        manager.saveConfig(override("desk", true, "bob", "A", "a8"));
        // Makes desk the base instance for every member of Traders.
        manager.assignConfig(new ConfigPath(PATH, "desk"), "Traders");

        AssignConfigEvent assigned = (AssignConfigEvent) pathEvents.get(pathEvents.size() - 1);
        assertEquals(Collections.singleton(new ConfigPath(PATH, "desk")), assigned.getUserToConfigPathMap().get("Traders"));
        // bob starts from desk (a9), and his own override replaces A with a8.
        assertEquals("a8", manager.loadEffectiveConfig("bob", PATH).getValue("A"));
        assertEquals("a9", manager.loadEffectiveConfig("alice", PATH).getValue("A"));
        // carol is not in Traders, so she still starts from the global instance.
        assertEquals("a1", manager.loadEffectiveConfig("carol", PATH).getValue("A"));

        // After the rename, bob's override and the Traders assignment both follow the new name
        // floor.
        manager.renameConfig(new ConfigPath(PATH, "desk"), "floor");
        RenameConfigEvent renamed = (RenameConfigEvent) pathEvents.get(pathEvents.size() - 1);
        assertEquals("floor", renamed.getNewPath().getInstanceName());
        assertEquals("a8", manager.loadEffectiveConfig("bob", PATH).getValue("A"));
        assertEquals(Collections.singleton("Traders"),
                manager.getAssignedConfigPathToUsers(PATH).get(new ConfigPath(PATH, "floor")));
    }

    @Test
    public void refusedConfigIsNotSavedAndNobodyIsTold() throws Exception {
        try {
            // Two configs are saved together and only the second is invalid; neither is stored,
            // and the only message comes from B.
            manager.saveConfig(new java.util.HashSet<Config>(Arrays.asList(instance("ok", "a1", "b1"), instance("ko", "a1", "bad"))));
            fail("validator passed a bad value");
        } catch (ConfigValidationException e) {
            assertEquals(Collections.singletonList("B: B is bad"), e.getMessages());
        }
        try {
            // instance("empty", "") sets A to the empty string, which counts as missing.
            manager.saveConfig(instance("empty", ""));
            fail("a required value was missing");
        } catch (ConfigValidationException e) {
            assertTrue(e.getMessage().startsWith("A:"));
        }
        try {
            // A null id is refused for a multi-instance description.
            manager.saveConfig(instance(null, "a1"));
            fail("an instance of a multi-instance description needs a name");
        } catch (ConfigValidationException e) {
            assertTrue(e.getMessage().contains("instance name"));
        }
        // No partial save happens and no listener is told, even though the first save call held a
        // valid config.
        assertTrue(manager.loadConfigs(PATH).isEmpty());
        assertTrue(pathEvents.isEmpty());
        assertTrue(globalEvents.isEmpty());
    }

    @Test
    public void cacheFollowsTheSavesAndLeavesOutOverridesWhenAsked() throws Exception {
        // The path is registered for caching before the saves, so the cache sees both of them.
        CacheManager.getInstance().registerCDForCaching(PATH);
        manager.saveConfig(instance("one", "a1"));
        manager.saveConfig(override("one", true, "alice", "A", "a2"));

        // Passing true counts the instance plus alice's override (2); passing false keeps only the
        // instance, with its own value a1.
        assertEquals(2, CacheManager.getInstance().getConfigs(PATH, true).size());
        Set<Config> instances = CacheManager.getInstance().getConfigs(PATH, false);
        assertEquals(1, instances.size());
        assertEquals("a1", instances.iterator().next().getValue("A"));
    }

    @Test
    public void defaultsSavedBeforeTheirDescriptionIsRegisteredAreKeptUnderTheLastPathSegment() throws Exception {
        // A config with a key but no id, saved while no description is registered for its path.
        Config defaults = new Config();
        defaults.setKey("/Unregistered/Global Properties");
        manager.saveConfig(Collections.singleton(defaults));

        // The id is taken from the last path segment, "Global Properties".
        assertEquals("Global Properties",
                manager.loadConfig(new ConfigPath("/Unregistered/Global Properties", "Global Properties")).getId());
    }

    private static Config node(String key, Object value, Config... children) {
        Config config = new Config();
        config.setKey(key);
        config.setValue(value);
        for (Config child : children) {
            config.addChild(child);
        }
        return config;
    }

    @Test
    public void aTableIsCheckedThroughItsRowsOnly() throws Exception {
        manager.registerConfigDescriptor(new FieldValueConfigDescriptor());
        Config config = manager.getConfigDescription("/FieldValue").getDefaultConfig();
        // A table row with FIELD set and an empty SOURCE, which saves without complaint.
        Config field = node("FIELD_VALUE_PROVIDER", null, node("FIELD", "ADV20"), node("SOURCE", null));
        ((Config) config.getValue("FIELD_VALUE_PROVIDER")).addChild(field);
        manager.saveConfig(config);

        // The nested source row has SOURCE_COMBO but no column value, so the next save must be
        // refused with the row's message alone.
        field.getChild("SOURCE").setValue(node("SOURCE", null, node("SOURCE", null, node("SOURCE_COMBO", "BSS"))));
        try {
            manager.saveConfig(config);
            fail("a source row without its column was saved");
        } catch (ConfigValidationException e) {
            assertEquals(Collections.singletonList("Source Column: a value is required."), e.getMessages());
        }
    }

    @Test
    public void managersOfTwoProcessesKeepAndHearOfEachOthersChanges() throws Exception {
        // A second manager on the same folder plays the part of another process.
        ConfigManager other = new ConfigManager(folder.getRoot());
        other.registerConfigDescriptor(new TestDescriptor());
        other.saveConfig(instance("theirs", "a1"));
        // The event arrives asynchronously, so the test polls up to 100 × 50 ms = 5 s.
        for (int i = 0; i < 100 && pathEvents.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("theirs", ((SaveConfigEvent) pathEvents.get(0)).getConfigs().iterator().next().getId());

        manager.saveConfig(instance("mine", "a2"));
        // Each manager sees the other's save, and so does a fresh manager reading the folder.
        assertEquals(2, other.loadConfigs(PATH).size());
        assertEquals(2, new ConfigManager(folder.getRoot()).loadConfigs(PATH).size());

        // the other process's assignment and delete are told as such
        pathEvents.clear();
        other.assignConfig(new ConfigPath(PATH, "theirs"), "alice");
        other.deleteConfig(new ConfigPath(PATH, "mine"));
        for (int i = 0; i < 100 && pathEvents.size() < 2; i++) {
            Thread.sleep(50);
        }
        // The events are keyed by class because their arrival order is not relied on.
        Map<Class<?>, Object> told = new HashMap<Class<?>, Object>();
        for (Object event : pathEvents) {
            told.put(event.getClass(), event);
        }
        // Exactly two events arrive: one assignment and one delete, and nothing else.
        assertEquals(2, pathEvents.size());
        assertEquals(Collections.singleton(new ConfigPath(PATH, "theirs")),
                ((AssignConfigEvent) told.get(AssignConfigEvent.class)).getUserToConfigPathMap().get("alice"));
        assertEquals(Collections.singleton(new ConfigPath(PATH, "mine")), ((DeleteConfigEvent) told.get(DeleteConfigEvent.class)).getConfigPaths());
    }
}
