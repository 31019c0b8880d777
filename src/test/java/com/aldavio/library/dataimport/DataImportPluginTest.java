/*
 * Checks that the example trade-import plug-in's "DataMappingOption" profile node can be edited in
 * the Configuration window, stored, copied and migrated at start-up. setUp gives each test a
 * ConfigManager rooted in a fresh temporary folder, registers the example descriptor and installs
 * the manager in ConfigManagerFactory. That is how the profile store and the migration service,
 * which are handed no manager here, end up working on that folder. The static profile builder is
 * shared with the other test classes. Each test reads its result back through a second
 * ConfigManager on the same folder, not the one that did the saving.
 */
package com.aldavio.library.dataimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigDescription;
import com.aldavio.configuration.ConfigManager;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.library.dataimport.configuration.DataImportOptionsEditor;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.configuration.configdata.ColumnMappingConfig;
import com.aldavio.library.dataimport.configuration.configdata.ColumnMappingsConfig;
import com.aldavio.library.dataimport.configuration.configdata.FileDataImportConfig;
import com.aldavio.library.dataimport.configuration.configdata.GenericDataImportConfigMigrationService;
import com.aldavio.library.dataimport.persist.DataImportManagerFactory;

import configdescriptor.example.ExampleTradeImportConfigDescriptor;
import com.indigo.main.ConfigurationFrame;

import configdescriptor.example.ExampleTradeImportCustomizer;

/** The example plug-in's profile node in the Configuration window, profile store and start-up migration. */
public class DataImportPluginTest {

    /**
     * Application id of the example descriptor; every lookup in this class goes through it:
     * description, loaded configs, profile store and window selection.
     */
    private static final String APP = ExampleTradeImportConfigDescriptor.APP_ID;

    /**
     * A new root per test, so an instance saved by one test never turns up in another test's
     * loadConfigs(...).iterator().next().
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ConfigManager manager;

    @Before
    public void setUp() {
        // Registering the descriptor and installing the manager must both happen before any test
        // reaches the static factories, or they would not see this folder or this application.
        manager = new ConfigManager(folder.getRoot());
        manager.registerConfigDescriptor(new ExampleTradeImportConfigDescriptor());
        ConfigManagerFactory.getInstance().setConfigManager(manager);
    }

    static FileDataImportConfig profile(String file) {
        FileDataImportConfig profile = new FileDataImportConfig("File");
        profile.setTemplateFileName(file);
        Map<String, Serializable> properties = new HashMap<String, Serializable>();
        properties.put("FileDelimiter", ",");
        properties.put("HeaderStartLine", 1);
        properties.put("DataStartLine", 2);
        properties.put("RunOnServer", Boolean.TRUE);
        properties.put("ImportDirectory", "/data/import");
        properties.put("FilePrefix", "trades");
        profile.setDataSourceProperties(properties);
        profile.setExpectedColumnCount(4);
        profile.setDefinedDataTableColumns(Arrays.asList("Symbol", "Side", "Quantity", "Price"));
        return profile;
    }

    /**
     * Two saves go through the window's editor for the node: first a profile whose FilePrefix is
     * empty, which must come back as a refusal message, then the full profile, where save() must
     * return null and store the "Desk" instance.
     */
    @Test
    public void configurationWindowEditsTheProfileNodeWithTheOptionsEditor() throws Exception {
        ConfigDescription node = manager.getConfigDescription(APP).getChild("DataMappingOption");
        assertEquals(AbstractDataImportConfig.class, node.getType());
        final FileDataImportConfig profile = profile("/data/import/trades.csv");
        final FileDataImportConfig noPrefix = profile("/data/import/trades.csv");
        noPrefix.getDataSourceProperties().put("FilePrefix", "");
        // One-element and two-element arrays carry results out of the anonymous Runnable, which
        // can only capture final locals; slot 1 holds the first (refused) save's message and slot
        // 0 the second's.
        final String[] refusal = new String[2];
        final Object[] editor = new Object[1];
        // invokeAndWait runs the Swing work on the event thread and blocks until it ends, so the
        // checks below see the filled arrays.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ConfigurationFrame window = new ConfigurationFrame(manager);
                assertTrue(window.getDescriptionPaths().contains(APP));
                window.selectDescription(APP);
                window.newInstance("Desk");
                editor[0] = window.getEditor("DataMappingOption");
                ((DataImportOptionsEditor) editor[0]).set(noPrefix);
                refusal[1] = window.save();
                ((DataImportOptionsEditor) editor[0]).set(profile);
                refusal[0] = window.save();
                window.dispose();
            }
        });
        // The editor and its customizer are checked after the window is disposed; the references
        // stay usable.
        assertTrue(editor[0] instanceof DataImportOptionsEditor);
        assertTrue(((DataImportOptionsEditor) editor[0]).getEditorCustomizer() instanceof ExampleTradeImportCustomizer);
        assertTrue(refusal[1], refusal[1].contains("The File Prefix is not specified."));
        assertEquals(null, refusal[0]);
        // A fresh manager reads the folder; taking only the first instance expects the refused
        // save to have stored nothing, so "Desk" is the single instance there.
        Config stored = new ConfigManager(folder.getRoot()).loadConfigs(APP).iterator().next();
        FileDataImportConfig saved = (FileDataImportConfig) stored.getChild("DataMappingOption").getValue();
        assertEquals("/data/import/trades.csv", saved.getTemplateFileName());
        assertEquals("trades", saved.getDataSourceProperties().get("FilePrefix"));
    }

    /**
     * copy() must give an equal profile that owns its own properties map; then a profile saved by
     * name through the profile store must load back as an instance with that id and an equal
     * value.
     */
    @Test
    public void savedProfileReadsBackEqualAndCopiesKeepEveryField() throws Exception {
        FileDataImportConfig profile = profile("/data/import/trades.csv");
        AbstractDataImportConfig copy = profile.copy();
        assertEquals(profile, copy);
        assertEquals(4, copy.getExpectedColumnCount());
        // Changing the copy's delimiter to ";" must leave the original at ",", so the two are no
        // longer equal; a shared map would keep them equal.
        copy.getDataSourceProperties().put("FileDelimiter", ";");
        assertFalse(profile.equals(copy));

        DataImportManagerFactory.getProfilesManager(APP).saveDataImportConfigs("Morning", profile);
        Config stored = new ConfigManager(folder.getRoot()).loadConfigs(APP).iterator().next();
        assertEquals("Morning", stored.getId());
        assertEquals(profile, stored.getChild("DataMappingOption").getValue());
    }

    /**
     * Stores an instance "Old" whose column mappings are in the keyed-map form, runs the migration
     * service, and expects the reloaded profile to hold the converted list form, saved.
     */
    @Test
    public void startUpMigrationConvertsTheOldColumnMappingAndSavesIt() throws Exception {
        FileDataImportConfig profile = profile("/data/import/trades.csv");
        ColumnMappingConfig mapping = new ColumnMappingConfig();
        mapping.setSourceColumnName("Sym");
        mapping.setTargetField("Symbol");
        // The map is keyed by source column name "Sym"; after conversion the same mapping is
        // reached through getColumnMapping("Sym").
        Map<String, ColumnMappingConfig> oldFormat = new LinkedHashMap<String, ColumnMappingConfig>();
        oldFormat.put("Sym", mapping);
        ColumnMappingsConfig mappings = new ColumnMappingsConfig();
        mappings.setColumnMappings(oldFormat);
        profile.setColumnMappingsConfig(mappings);
        // The default config supplies the instance with its "DataMappingOption" child; the id must
        // be set before saveConfig.
        Config instance = manager.getConfigDescription(APP).getDefaultConfig();
        instance.setId("Old");
        instance.getChild("DataMappingOption").setValue(profile);
        manager.saveConfig(instance);

        // start() is called on the test thread and the folder is read straight after, so the
        // conversion and its save must be done when start() returns.
        new GenericDataImportConfigMigrationService().start();

        Set<Config> reloaded = new ConfigManager(folder.getRoot()).loadConfigs(APP);
        AbstractDataImportConfig migrated = (AbstractDataImportConfig) reloaded.iterator().next()
                .getChild("DataMappingOption").getValue();
        ColumnMappingsConfig converted = migrated.getColumnMappingsConfig();
        assertFalse(converted.isMigrationRequired());
        assertEquals(1, converted.getColumnMappingsList().size());
        assertEquals("Symbol", converted.getColumnMapping("Sym").get(0).getTargetField());
    }

    /**
     * Creates "trades.csv" in the given folder; TemporaryFolder.newFile throws if that name
     * already exists, so it can be called once per folder.
     */
    static File write(TemporaryFolder folder, String text) throws Exception {
        File file = folder.newFile("trades.csv");
        java.io.FileWriter writer = new java.io.FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }
}
