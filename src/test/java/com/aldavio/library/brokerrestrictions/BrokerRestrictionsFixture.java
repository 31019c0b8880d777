package com.aldavio.library.brokerrestrictions;

import com.aldavio.configuration.ConfigManager;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.library.util.UserApplicationProperties;
import com.indigo.base.Basket;
import com.indigo.base.BasketSymbolStatus;
import com.indigo.base.Security;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.SecurityMaster;
import com.indigo.utils.properties.PropertyFile;

import configdescriptor.BrokerRestrictionsUtilityConfigDescriptor;

import java.io.File;
import java.nio.file.Files;

/**
 * One process-wide set-up for the broker restriction tests (their managers are singletons): a
 * configuration store in a temporary directory with the Broker Restrictions Utility registered,
 * three destinations, and the BROKER_FILTER Application Properties mapping broker codes GS, MS and
 * JPM to them.
 */
public final class BrokerRestrictionsFixture {

    private static boolean done;

    private BrokerRestrictionsFixture() {
    }

    public static synchronized void setUp() throws Exception {
        if (done) {
            return;
        }
        done = true;
        PropertyFile settings = PropertyFile.getInstance();
        settings.setProperty("DESTINATIONS", "GSDEST,MSDEST,JPMDEST");
        File dir = Files.createTempDirectory("broker-restrictions").toFile();
        ConfigManager manager = new ConfigManager(dir);
        ConfigManagerFactory.getInstance().setConfigManager(manager);
        manager.registerConfigDescriptor(new BrokerRestrictionsUtilityConfigDescriptor());
        UserApplicationProperties appProperties = UserApplicationProperties.getInstance();
        appProperties.setProperty("BROKER_FILTER", "BROKER_DESTINATION.KEY.1", "GS|GSDEST");
        appProperties.setProperty("BROKER_FILTER", "BROKER_DESTINATION.KEY.2", "MS|MSDEST");
        appProperties.setProperty("BROKER_FILTER", "BROKER_DESTINATION.KEY.3", "JPM|JPMDEST");
    }

    /** A basket symbol in the basket store, with the given directed and restricted broker UDFs. */
    public static BasketSymbolStatus symbol(String basketId, String symbol, String directed, String restricted) {
        Basket basket = ZConnection.getBasketStore().get(basketId);
        if (basket == null) {
            basket = new Basket(basketId);
            ZConnection.getBasketStore().add(basket);
        }
        BasketSymbolStatus bss = basket.addSymbol(symbol, 100);
        bss.setUDF("DIRECTED_BROKER", directed);
        bss.setUDF("RESTRICTED_BROKER", restricted);
        SecurityMaster.getInstance().addSecurity(new Security(symbol, "N"));
        return bss;
    }
}
