/*
 * Stand-in for the host platform's own configuration descriptions, which the host's start registers
 * beside the library's: the destinations ("/Destination", an instance a destination, its order
 * direction OUT or IN) and the broker algorithms ("/BrokerAlgos/Config", an instance an algorithm,
 * the destinations it routes to, comma-separated). Only the properties the library reads.
 */
package com.indigo.server;

import com.aldavio.configuration.ConfigDescription;
import com.aldavio.configuration.ConfigDescriptionFactory;
import com.aldavio.configuration.ConfigDescriptor;

import java.util.Arrays;
import java.util.List;

public class HostConfigDescriptor implements ConfigDescriptor {

    private static final long serialVersionUID = 1L;

    public List<ConfigDescription> getConfigDescriptions() {
        ConfigDescription destination = instances("/Destination");
        destination.addChild(ConfigDescriptionFactory.createConfigDescription(Destination.DestinationAttribute.ORDER_DIRECTION.getKey(),
                String.class, null, "OUT", "OUT: orders are sent to it; IN: orders come from it", true, null));
        ConfigDescription brokerAlgos = instances("/BrokerAlgos/Config");
        for (String key : new String[] { "Destination", "Equities Destination", "Futures Destination" }) {
            brokerAlgos.addChild(ConfigDescriptionFactory.createConfigDescription(key, String.class, null, null,
                    "The destinations the algorithm routes to, comma-separated", false, null));
        }
        return Arrays.asList(destination, brokerAlgos);
    }

    private static ConfigDescription instances(String key) {
        ConfigDescription description = new ConfigDescription();
        description.setKey(key);
        description.setMultipleInstances(true);
        return description;
    }
}
