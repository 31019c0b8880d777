/*
 * Saves Broker Restrictions Utility settings through the configuration manager and checks that the
 * managers reading them pick up the new values, then that invalid Global Properties are refused
 * with a message naming the problem. Saved values reach the readers asynchronously, so the test
 * polls until they appear. The settings live in process-wide singletons, so Show Hard is turned
 * back off at the end.
 */
package com.aldavio.library.brokerrestrictions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigDescription;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.ConfigValidationException;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.library.brokerrestrictions.configuration.ConfigurationManager;
import com.aldavio.library.brokerrestrictions.generic.ISelectionContext;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerAvailabilityDetail;
import com.aldavio.library.brokerrestrictions.generic.beans.DestinationType;
import com.aldavio.library.brokerrestrictions.generic.beans.SelectionContext;
import com.aldavio.library.brokerrestrictions.generic.config.BrokerAvailabilityConfigManager;
import com.aldavio.library.brokerrestrictions.generic.util.BrokerAvailabilityUtil;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Broker Restrictions Utility settings saved on the Configuration window reach the managers
 * that read them.
 */
public class BrokerRestrictionsSettingsTest {

    /**
     * Description paths in the configuration store, as registered by the fixture.
     */
    private static final String GLOBAL = "/Broker Restrictions Utility/Global Properties";
    private static final String SEVERITY = "/Broker Restrictions Utility/Severity Settings";

    @BeforeClass
    public static void setUp() throws Exception {
        BrokerRestrictionsFixture.setUp();
    }

    /**
     * Fails at once, naming the path, if the description is not registered; otherwise returns its
     * default config for the test to change and save.
     */
    private static Config defaults(String path) {
        ConfigDescription description = ConfigManagerFactory.getInstance().getConfigManager().getConfigDescription(path);
        assertNotNull(path, description);
        return description.getDefaultConfig();
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, then asserts once more so that a timeout
     * ends as an assertion failure.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    @Test
    public void savedGlobalAndSeveritySettingsReachTheEngine() throws Exception {
        IConfigManager manager = ConfigManagerFactory.getInstance().getConfigManager();
        // Touch the reader first, so that it is listening when the settings are saved.
        BrokerAvailabilityConfigManager.getInstance();

        Config global = defaults(GLOBAL);
        global.getChild("StrategyTag").setValue(-4001);
        manager.saveConfig(global);
        Config severity = defaults(SEVERITY);
        severity.getChild("Show Hard").setValue(Boolean.TRUE);
        manager.saveConfig(severity);

        // Show Hard is the last value saved, so waiting for it also gives the earlier save time to
        // arrive.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return BrokerAvailabilityConfigManager.getInstance().getBrokerAvailabilitySettings().isShowHard();
            }
        });
        assertEquals(-4001, ConfigurationManager.getInstance().getAccountStrategyTag());
        assertEquals("Hard", BrokerAvailabilityConfigManager.getInstance().getBrokerAvailabilitySettings().getDefaultSeverityName());

        // Show Hard makes Hard restrictions visible.
        ISelectionContext context = new SelectionContext();
        // Only MS is directed, so GSDEST is restricted at the default severity, Hard, which is now
        // visible because Show Hard is on.
        context.setSymbols(Arrays.asList(BrokerRestrictionsFixture.symbol("S1", "IBM", "MS", null)));
        BrokerAvailabilityDetail gs = BrokerAvailabilityUtil.getBrokerAvailabilityDetail(context, "GSDEST", DestinationType.SPECIFIC);
        assertEquals("Hard", gs.getSeverity().getName());
        assertTrue(gs.isBrokerVisible());

        // Restores Show Hard to off and waits, because other tests in this JVM expect Hard
        // restrictions to be hidden.
        severity.getChild("Show Hard").setValue(Boolean.FALSE);
        manager.saveConfig(severity);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !BrokerAvailabilityConfigManager.getInstance().getBrokerAvailabilitySettings().isShowHard();
            }
        });
    }

    /** The description's own validator and the tags' validators refuse the save, each naming what failed. */
    @Test
    public void globalPropertiesRefuseOneUdfForBothBrokersAndATagThatIsNoInteger() throws Exception {
        Config sameUdf = defaults(GLOBAL);
        // The restricted broker's UDF is copied into the directed broker, so both name the same
        // UDF.
        sameUdf.getChild("DirectedBroker").setValue(sameUdf.getChild("RestrictedBroker").getValue());
        Config textTag = defaults(GLOBAL);
        textTag.getChild("RestrictedBrokersTag").setValue("abc");
        for (Config refused : Arrays.asList(sameUdf, textTag)) {
            try {
                ConfigManagerFactory.getInstance().getConfigManager().saveConfig(refused);
                fail("saved");
            } catch (ConfigValidationException e) {
                // Each refused config is matched to its expected message by identity.
                assertTrue(e.getMessage(), e.getMessage().contains(refused == sameUdf ? "cannot be the same value" : "must be an integer value"));
            }
        }
    }
}
