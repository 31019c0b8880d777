/*
 * Saves three destinations in the shared configuration store, two outbound and one inbound, each
 * assigned to one user. It then checks the names DestinationUtility offers and the sets
 * DestinationManager returns per user. The store comes from BrokerRestrictionsFixture.setUp and is
 * shared by all tests in the class. Assignments made in one test therefore stay visible in the
 * others.
 */
package com.aldavio.destination;

import static org.junit.Assert.assertEquals;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.ConfigPath;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.library.brokercapability.util.DestinationUtility;
import com.aldavio.library.brokerrestrictions.BrokerRestrictionsFixture;
import com.indigo.server.Destination;
import com.indigo.server.HostConfigDescriptor;
import com.indigo.utils.properties.PropertyFile;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** Destination names for display and the destinations assigned to each user. */
public class DestinationsTest {

    /**
     * Saves the default /Destination config under the given name and order direction, then assigns
     * that path to the user.
     */
    private static void saveDestination(IConfigManager manager, String name, String direction, String user) throws Exception {
        Config config = manager.getConfigDescription("/Destination").getDefaultConfig();
        config.setId(name);
        config.getChild(Destination.DestinationAttribute.ORDER_DIRECTION.getKey()).setValue(direction);
        manager.saveConfig(Collections.singleton(config));
        manager.assignConfig(new ConfigPath("/Destination", name), user);
    }

    @BeforeClass
    public static void setUp() throws Exception {
        BrokerRestrictionsFixture.setUp();
        IConfigManager manager = ConfigManagerFactory.getInstance().getConfigManager();
        manager.registerConfigDescriptor(new HostConfigDescriptor());
        saveDestination(manager, "GSDEST", "OUT", "alice");
        saveDestination(manager, "MSDEST", "OUT", "bob");
        saveDestination(manager, "CLIENT1", "IN", "carol");
    }

    @Test
    public void destinationNamesComeFromTheRoutingTableAndTheOutboundDestinations() {
        // JPMDEST is saved nowhere in this class, yet it is expected among the assigned names next
        // to the two outbound destinations.
        assertEquals(new HashSet<String>(Arrays.asList("GSDEST", "MSDEST", "JPMDEST")),
                DestinationUtility.getInstance().getAllAssignedDestinationNames());
        // Only the OUT destinations are standard, so CLIENT1 is left out and the order is GSDEST,
        // MSDEST.
        assertEquals(Arrays.asList("GSDEST", "MSDEST"), DestinationUtility.getInstance().getStandardDestinations());
        // MSDEST's display name is its own name.
        assertEquals("MSDEST", DestinationUtility.getInstance().getDestinationNameToDisplayMap(true, true).getByKey("MSDEST"));
    }

    @Test
    public void eachUserGetsTheDestinationsAssignedToIt() throws Exception {
        DestinationManager destinations = DestinationManager.getInstance();
        assertEquals(Collections.singleton("GSDEST"), destinations.getOutboundDestinations("alice"));
        // alice holds only an outbound destination, so her inbound set is empty rather than null.
        assertEquals(Collections.emptySet(), destinations.getInboundDestinations("alice"));
        assertEquals(Collections.singleton("CLIENT1"), destinations.getInboundDestinations("carol"));

        // A new assignment of the logged-in user is picked up.
        PropertyFile.getInstance().setProperty("SUB_ID", "dave");
        ConfigManagerFactory.getInstance().getConfigManager().assignConfig(new ConfigPath("/Destination", "MSDEST"), "dave");
        assertEquals(Collections.singleton("MSDEST"), destinations.getOutboundDestinations("dave"));
        // and a user holds every destination assigned to it
        ConfigManagerFactory.getInstance().getConfigManager().assignConfig(new ConfigPath("/Destination", "GSDEST"), "dave");
        // A second assignment adds to dave's outbound set instead of replacing it.
        assertEquals(new HashSet<String>(Arrays.asList("GSDEST", "MSDEST")), destinations.getOutboundDestinations("dave"));
    }

    @Test
    public void anotherUsersNewAssignmentIsPickedUp() throws Exception {
        DestinationManager destinations = DestinationManager.getInstance();
        // erin is not the SUB_ID user, so this checks that changes for other users are seen too.
        ConfigManagerFactory.getInstance().getConfigManager().assignConfig(new ConfigPath("/Destination", "CLIENT1"), "erin");
        assertEquals(Collections.singleton("CLIENT1"), destinations.getInboundDestinations("erin"));
    }
}
