/*
 * Declares one multiple-instance description at EnvPropertiesConfigManager.ENVIRONMENTS_PATH,
 * marked UN_ASSIGNABLE, with a single String property SERVER_ROOT. Each saved instance is one
 * environment that EnvPropertiesConfigManager can pick as the active one.
 */
package com.aldavio.configuration;

import java.util.Collections;
import java.util.List;

/**
 * The environments EnvPropertiesConfigManager reads: one instance an environment, with the root
 * directory of its server (SERVER_ROOT).
 */
public class EnvPropertiesConfigDescriptor implements ConfigDescriptor {

    private static final long serialVersionUID = 1L;

    @Override
    public List<ConfigDescription> getConfigDescriptions() {
        ConfigDescription environments = new ConfigDescription();
        environments.setKey(EnvPropertiesConfigManager.ENVIRONMENTS_PATH);
        environments.setMultipleInstances(true);
        environments.setAssignability(ConfigDescription.USER_ASSINABILITY.UN_ASSIGNABLE);
        environments.addChild(ConfigDescriptionFactory.createConfigDescription("SERVER_ROOT", String.class, null, null,
                "Root directory of the server's files in this environment.", true, null));
        return Collections.singletonList(environments);
    }
}
