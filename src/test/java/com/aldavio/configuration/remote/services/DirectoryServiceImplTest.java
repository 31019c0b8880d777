/*
 * Checks that the directory service builds its data directory from the SERVER_ROOT of the
 * environment named by the ENVIRONMENT property. Two environments are saved so that choosing "uat"
 * has to be told apart from "prod".
 */
package com.aldavio.configuration.remote.services;

import static org.junit.Assert.assertEquals;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManager;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.EnvPropertiesConfigDescriptor;
import com.aldavio.configuration.EnvPropertiesConfigManager;
import com.indigo.utils.properties.PropertyFile;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryServiceImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Takes the default environment config and returns it, unsaved, with the given id and
     * SERVER_ROOT.
     */
    private static Config environment(ConfigManager manager, String name, String root) {
        Config config = manager.getConfigDescription(EnvPropertiesConfigManager.ENVIRONMENTS_PATH).getDefaultConfig();
        config.setId(name);
        config.getChild("SERVER_ROOT").setValue(root);
        return config;
    }

    @Test
    public void directoriesHangOnTheServerRootOfTheActiveEnvironment() throws Exception {
        ConfigManager manager = new ConfigManager(folder.getRoot());
        manager.registerConfigDescriptor(new EnvPropertiesConfigDescriptor());
        ConfigManagerFactory.getInstance().setConfigManager(manager);
        manager.saveConfig(environment(manager, "prod", "/srv/prod"));
        manager.saveConfig(environment(manager, "uat", "/srv/uat"));
        PropertyFile.getInstance().setProperty("ENVIRONMENT", "uat");

        // With "uat" active, the result is "/srv/uat", the platform separator and "data";
        // "/srv/prod" must not appear.
        assertEquals("/srv/uat" + File.separator + "data", new DirectoryServiceImpl().getDataDir());
    }
}
