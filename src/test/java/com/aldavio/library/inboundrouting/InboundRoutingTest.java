/*
 * Tests the inbound-routing composition API against in-memory baskets and ticket stores. Outbound
 * orders carry a stamp in a reserved user-defined field that lists the inbound tickets and shares
 * they draw on, and CompositionManager reports open inbound shares, per-order participation and
 * per-inbound outbound quantities from those stamps. Class setup turns the routing setting on,
 * raises a status event and starts the service once, and teardown removes the service through
 * ServiceManager and checks that the cache stops. All tests share the singleton managers and the
 * global stores, so each test uses its own basket and ticket ids.
 */
package com.aldavio.library.inboundrouting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.aldavio.library.inboundrouting.cache.CacheManager;
import com.aldavio.library.inboundrouting.util.Constants;
import com.aldavio.library.util.ServiceManager;
import com.indigo.base.Basket;
import com.indigo.base.BasketSymbolStatus;
import com.indigo.base.Ticket;
import com.indigo.config.validators.ValidatorResult;
import com.indigo.message.Execution;
import com.indigo.message.Message;
import com.indigo.message.TicketMessage;
import com.indigo.message.ZOrder;
import com.indigo.neuron.client.StatusInfo;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.library.inboundrouting.validator.InboundRoutingCompositionStampValidator;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class InboundRoutingTest {

    /**
     * Tag number of the user-defined field that holds the stamp; tests read and write it through
     * getUserDefinedField and setUserDefinedField.
     */
    private static final int COMPOSITION = Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag();

    /**
     * Shared by every test: one test stops and restarts it, and class teardown hands it to
     * ServiceManager.
     */
    private static InboundRoutingService service;

    @BeforeClass
    public static void startWithInboundRoutingOn() throws Exception {
        // Set before the status event and the service start, so both of them see routing as on.
        PropertyFile.getInstance().setProperty(Constants.Properties.INBOUND_ROUTING_ENABLED.getPropertyName(), "ON");
        // the host reconnects: the API is picked again from the setting
        CompositionManager.getInstance().onBasketServerStatusEvent(new StatusInfo(2));
        service = new InboundRoutingService();
        service.start();
    }

    @AfterClass
    public static void removingTheServiceStopsTheCache() throws Exception {
        ServiceManager services = new ServiceManager();
        services.addService(service);
        // Removing the service by its SERVICE_NAME is what should stop the cache, and the
        // assertion below checks exactly that.
        services.removeSerive(InboundRoutingService.SERVICE_NAME);
        assertFalse(CacheManager.getInstance().isRunning());
    }

    /**
     * Builds an inbound IBM ticket with client id "C" plus the id, and registers it on the
     * symbol's inbound ticket list and in the global inbound ticket store, the two places the
     * assertions below rely on.
     */
    private static Ticket inbound(Basket basket, String id, double qty) {
        ZOrder order = new ZOrder(id, "C" + id, basket.getID(), "IBM", qty, TicketMessage.INBOUND);
        Ticket ticket = new Ticket(order, basket);
        basket.getSymbol("IBM").getInboundTickets().add(ticket);
        ZConnection.getInboundTicketStore().add(ticket);
        return ticket;
    }

    /**
     * Acts as sending the order: it wraps the order in a ticket and adds it to the symbol's
     * tickets and the global ticket store, after which its stamp counts against the inbound
     * shares.
     */
    private static Ticket send(ZOrder order, Basket basket) {
        Ticket ticket = new Ticket(order, basket);
        basket.getSymbol(order.getSymbolWithSuffix()).getTickets().add(ticket);
        ZConnection.getTicketStore().add(ticket);
        return ticket;
    }

    /**
     * Two-entry map for comparing against API results; if t1 and t2 were the same ticket, the
     * second put would win.
     */
    private static Map<Ticket, Double> map(Ticket t1, double q1, Ticket t2, double q2) {
        Map<Ticket, Double> map = new HashMap<Ticket, Double>();
        map.put(t1, q1);
        map.put(t2, q2);
        return map;
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, until the open shares equal the expected
     * value. On timeout it returns silently and leaves the caller's assertion to fail.
     */
    private static void awaitOpen(Ticket ticket, double open) throws InterruptedException {
        for (int i = 0; i < 500 && CompositionManager.getInstance().getOpenShares(Collections.singleton(ticket)).get(ticket) != open; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void stampedOrdersCommitInboundSharesUntilTheirBasketGoes() throws Exception {
        Basket basket = new Basket("B1");
        basket.addSymbol("IBM", 1000);
        ZConnection.getBasketStore().add(basket);
        Ticket i1 = inbound(basket, "I1", 600);
        Ticket i2 = inbound(basket, "I2", 400);
        CompositionManager api = CompositionManager.getInstance();
        assertEquals(map(i1, 600, i2, 400), api.getOpenShares(Arrays.asList(i1, i2)));

        ZOrder order = new ZOrder("T1", "O1", "B1", "IBM", 500, TicketMessage.OUTBOUND);
        api.tagOrderComposition(order, map(i1, 300, i2, 200));
        // The stamp is id:quantity pairs joined by "|", with each quantity printed as a double.
        assertEquals("I1:300.0|I2:200.0", order.getUserDefinedField(COMPOSITION));
        Ticket t1 = send(order, basket);

        // After the send, 600 - 300 = 300 and 400 - 200 = 200 remain open.
        assertEquals(map(i1, 300, i2, 200), api.getOpenShares(Arrays.asList(i1, i2)));
        assertEquals(map(i1, 300, i2, 200), api.getParticipatingInboundQuantities(order));
        assertEquals(Collections.singletonMap(t1, 300d), api.getOutboundTicketQuantities(i1));
        assertEquals(300, api.getInboundParticpationData(t1).getParticpation().get(i1), 0);

        // The shares are not released at once when the basket is removed, so the test waits on I1
        // before it checks both tickets.
        ZConnection.getBasketStore().remove("B1");
        awaitOpen(i1, 600);
        assertEquals(map(i1, 600, i2, 400), api.getOpenShares(Arrays.asList(i1, i2)));
    }

    @Test
    public void rejectsGiveTheSharesBack() throws Exception {
        Basket basket = new Basket("B2");
        basket.addSymbol("IBM", 1000);
        Ticket i3 = inbound(basket, "I3", 500);
        ZOrder order = new ZOrder("T2", "O2", "B2", "IBM", 100, TicketMessage.OUTBOUND);
        CompositionManager.getInstance().tagOrderComposition(order, Collections.singletonMap(i3, 100d));
        Ticket t2 = send(order, basket);
        // Sending the 100-share order leaves 500 - 100 = 400 open on I3.
        assertEquals(400, CompositionManager.getInstance().getOpenShares(Collections.singleton(i3)).get(i3), 0);

        // With leaves at zero, binding this execution for T2 gives its 100 shares back, so all 500
        // are open again.
        t2.setLeavesQuantity(0);
        ZConnection.getTicketStore().bindMessage(new Execution("T2", "O2", "E1", "8", "0", "IBM", TicketMessage.OUTBOUND));
        assertEquals(500, CompositionManager.getInstance().getOpenShares(Collections.singleton(i3)).get(i3), 0);

        // an order sent without any stamp is rejected too
        Ticket t3 = send(new ZOrder("T3", "O3", "B2", "IBM", 100, TicketMessage.OUTBOUND), basket);
        t3.setLeavesQuantity(0);
        ZConnection.getTicketStore().bindMessage(new Execution("T3", "O3", "E2", "8", "0", "IBM", TicketMessage.OUTBOUND));
        // The unstamped order still has no composition field after its execution is bound.
        assertNull(t3.getOrder().getUserDefinedField(COMPOSITION));
    }

    @Test
    public void withTheSettingAbsentTheServiceStartsTheCacheThatTheCompositionManagerUses() throws Exception {
        service.stop();
        Properties settings = new Properties();
        settings.load(InboundRoutingTest.class.getResourceAsStream("/host-settings.properties"));
        settings.remove(Constants.Properties.INBOUND_ROUTING_ENABLED.getPropertyName());
        PropertyFile.getInstance().init(settings);
        try {
            service.start();
            assertTrue(CacheManager.getInstance().isRunning());
        } finally {
            PropertyFile.getInstance().setProperty(Constants.Properties.INBOUND_ROUTING_ENABLED.getPropertyName(), "ON");
            CacheManager.getInstance().start();
        }
    }

    @Test
    public void aStampWithOneAccountKeepsItsShares() {
        Basket basket = new Basket("B4");
        basket.addSymbol("IBM", 1000);
        Ticket i6 = inbound(basket, "I6", 500);
        ZOrder order = new ZOrder("T6", "O6", "B4", "IBM", 100, TicketMessage.OUTBOUND);
        // An entry written as id:account=quantity still resolves to the inbound ticket and its 100
        // shares; this basket is never added to the basket store.
        order.setUserDefinedField(COMPOSITION, "I6:ACC1=100.0");
        assertEquals(Collections.singletonMap(i6, 100d), CompositionManager.getInstance().getParticipatingInboundQuantities(order));
    }

    @Test
    public void validatorStampsNewOrdersFromTheOpenInboundShares() {
        Basket basket = new Basket("B3");
        BasketSymbolStatus bss = basket.addSymbol("IBM", 1000);
        ZConnection.getBasketStore().add(basket);
        Ticket i4 = inbound(basket, "I4", 600);
        Ticket i5 = inbound(basket, "I5", 400);
        ZOrder order = new ZOrder("T4", "O4", "B3", "IBM", 500, TicketMessage.OUTBOUND);
        Message stamped = new ZOrder("T5", "O5", "B3", "IBM", 100, TicketMessage.OUTBOUND);
        stamped.setUserDefinedField(COMPOSITION, "I4:100.0");

        ValidatorResult result = new InboundRoutingCompositionStampValidator().validate(Arrays.asList(order, stamped, "not a message"),
                (short) 1);

        assertEquals(Arrays.asList(order, stamped), result.getValid());
        assertEquals("I4:300.0|I5:200.0", order.getUserDefinedField(COMPOSITION));
        assertEquals("I4:100.0", stamped.getUserDefinedField(COMPOSITION));
        // Validation leaves the basket's symbol status object as the same instance.
        assertSame(bss, basket.getSymbol("IBM"));
        assertTrue(result.getInvalid().isEmpty());
        assertEquals(map(i4, 300, i5, 200), CompositionManager.getInstance().getParticipatingInboundQuantities(order));
    }
}
