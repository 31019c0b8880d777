/*
 * Drives the mediator behind the routing panel's destination lists from an order selection, then
 * checks the listed destinations, their severities, the combo renderer's colour, and the change
 * notice sent after an algorithm event. The fixture's destinations and broker mapping are shared
 * by the whole JVM, so teardown clears the destination filter and releases the mediator.
 * refreshNow must run before the lists are read.
 */
package com.aldavio.library.brokerrestrictions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldavio.library.brokerrestrictions.client.util.BrokerAvailabilityClientUtil;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerAvailabilityDetail;
import com.aldavio.library.brokerrestrictions.generic.mediator.BrokerAvailabilityMediator;
import com.aldavio.library.brokerrestrictions.generic.mediator.IBrokerAvailabilityChangeListener;
import com.indigo.main.PTSManager;
import com.indigo.message.ZOrder;
import com.indigo.neuron.dest.IFilterConfig;
import com.indigo.neuron.orders.OrderBean;
import com.indigo.utils.AlgorithmEvent;
import com.indigo.utils.properties.PropertyFile;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The routing panel's destination lists with their restrictions. */
public class BrokerAvailabilityMediatorTest {

    /**
     * Set by the test and released in tearDown; tearDown skips it when the test failed before
     * creating it.
     */
    private BrokerAvailabilityMediator mediator;

    @BeforeClass
    public static void setUp() throws Exception {
        BrokerRestrictionsFixture.setUp();
    }

    @After
    public void tearDown() {
        // The filter lives in the shared settings, so it is cleared to keep it from reaching later
        // tests.
        PropertyFile.getInstance().setProperty("FILTERED_DESTINATIONS", "");
        if (mediator != null) {
            mediator.cleanUp();
        }
    }

    @Test
    public void listsTheFilteredDestinationsOfTheSelectedOrdersWithTheirRestrictions() throws Exception {
        PropertyFile.getInstance().setProperty("FILTERED_DESTINATIONS", "JPMDEST");
        // Basket M1's IBM symbol restricts GS at W and JPM at O; through the fixture's mapping
        // these become GSDEST and JPMDEST.
        BrokerRestrictionsFixture.symbol("M1", "IBM", null, "GS|W,JPM|O");
        final ZOrder order = new ZOrder("MT1", "MO1", "M1", "IBM", 100, ZOrder.OUTBOUND);
        // The selection handed to the mediator holds one outbound order on that symbol.
        IFilterConfig selection = new IFilterConfig() {
            public OrderBean[] getOrderBeans() {
                return new OrderBean[] {new OrderBean(order)};
            }
        };

        mediator = BrokerAvailabilityMediator.createInstance();
        mediator.refreshNow(selection);

        Map<String, BrokerAvailabilityDetail> specific = mediator.getSpecificDestinations();
        // JPMDEST is restricted but filtered out, so it is not listed as available either.
        assertEquals(Arrays.asList("GSDEST", "MSDEST"), new ArrayList<String>(specific.keySet()));
        assertEquals("Warning", specific.get("GSDEST").getSeverity().getName());
        assertTrue(specific.get("MSDEST").isNoRestriction());
        // All destinations and the specific destinations have the same keys for this selection.
        assertEquals(specific.keySet(), mediator.getAllDestinations().keySet());
        // The destination combo shows each entry in its severity's colours.
        Component entry = BrokerAvailabilityClientUtil.getComboRenderer(specific).getListCellRendererComponent(new JList<Object>(), "GSDEST", 0, false, false);
        assertEquals(Color.YELLOW, entry.getBackground());

        // A destination algorithm loaded by the host refreshes the lists and tells the listeners.
        final CountDownLatch changed = new CountDownLatch(1);
        mediator.addBrokerAvailabilityChangeListener(new IBrokerAvailabilityChangeListener() {
            public void onBrokerDataChange(BrokerAvailabilityMediator source) {
                changed.countDown();
            }
        });
        PTSManager.fireAlgorithmEvent(new AlgorithmEvent(1, "VWAP"), true);
        assertTrue(changed.await(5, TimeUnit.SECONDS));
    }
}
