/*
 * Checks which destinations InboundRoutingRestrictedListManager reports as restricted for a
 * RestrictedListCriteria, with inbound routing switched on or off through the
 * INBOUND_ROUTING_ENABLED property. With routing on, the outbound order names its inbound tickets,
 * and the expected set is their restricted brokers plus every broker not directed by all of them.
 * With routing off, the brokers of the basket symbols decide. Each test calls
 * BrokerRestrictionsFixture.setUp first, because the property file and the inbound ticket store
 * are global state that the tests write into.
 */
package com.aldavio.library.rules;

import static org.junit.Assert.assertEquals;

import com.aldavio.library.brokerrestrictions.BrokerRestrictionsFixture;
import com.aldavio.rules.RestrictedListCriteria;
import com.indigo.base.BasketSymbolStatus;
import com.indigo.base.Ticket;
import com.indigo.message.ZOrder;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.properties.PropertyFile;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** Outbound orders are restricted by the broker tags of their open inbound orders. */
public class InboundRoutingRestrictedListTest {

    /**
     * Builds an inbound order whose ticket id also serves as its order id and puts the directed
     * and restricted broker lists into user-defined fields 12004 and 12003. It then adds the order
     * to the shared inbound ticket store so an outbound order can refer to it by ticket id. A null
     * list sets that field to null.
     */
    private static ZOrder inbound(String ticketId, String directed, String restricted) {
        ZOrder order = new ZOrder(ticketId, ticketId, "IB1", "IBM", 100, ZOrder.INBOUND);
        order.setUserDefinedField(12004, directed);
        order.setUserDefinedField(12003, restricted);
        ZConnection.getInboundTicketStore().add(new Ticket(order, null));
        return order;
    }

    @Test
    public void restrictsTheRestrictedAndTheNotCommonlyDirectedDestinations() throws Exception {
        BrokerRestrictionsFixture.setUp();
        PropertyFile.getInstance().setProperty("INBOUND_ROUTING_ENABLED", "true");
        // IN1 directs to ms and gs and restricts jpm, while IN2 directs only to MS. Matching the
        // brokers without regard to case, only MS is common to both. GS is therefore restricted as
        // not commonly directed and JPM as restricted, which gives GSDEST and JPMDEST and leaves
        // MSDEST open.
        inbound("IN1", "ms,gs", "jpm");
        inbound("IN2", "MS", null);
        ZOrder outbound = new ZOrder("OUT1", "OUT1", "OB1", "IBM", 100, ZOrder.OUTBOUND);
        // Field -7001 carries the inbound ticket ids IN1 and IN2 as one comma-separated value.
        outbound.setUserDefinedField(-7001, "IN1,IN2");

        RestrictedListCriteria criteria = new RestrictedListCriteria(Collections.<BasketSymbolStatus>emptySet(),
                Collections.<String>emptySet(), Collections.singleton(outbound));
        // The result is compared as a set, so the order in which the manager returns destinations
        // does not matter.
        assertEquals(new HashSet<String>(Arrays.asList("GSDEST", "JPMDEST")),
                new HashSet<String>(new InboundRoutingRestrictedListManager().getRestrictedDestinations(criteria)));
    }

    @Test
    public void withoutInboundRoutingTheBasketSymbolsBrokerUdfsRestrict() throws Exception {
        BrokerRestrictionsFixture.setUp();
        PropertyFile.getInstance().setProperty("INBOUND_ROUTING_ENABLED", "false");
        // With routing off, one symbol whose broker values are MS and ms still restricts all three
        // destinations, MSDEST included.
        BasketSymbolStatus bss = BrokerRestrictionsFixture.symbol("RB1", "IBM", "MS", "ms");
        RestrictedListCriteria criteria = new RestrictedListCriteria(Collections.singleton(bss),
                Collections.<String>emptySet(), Collections.<ZOrder>emptySet());
        assertEquals(new HashSet<String>(Arrays.asList("GSDEST", "MSDEST", "JPMDEST")),
                new HashSet<String>(new InboundRoutingRestrictedListManager().getRestrictedDestinations(criteria)));

        // an indicator is no part of the code; symbols sharing no directed broker restrict every destination
        Set<BasketSymbolStatus> symbols = new HashSet<BasketSymbolStatus>();
        // GS|W counts as broker GS, so GSDEST is the only destination left open.
        symbols.add(BrokerRestrictionsFixture.symbol("RB2", "IBM", "GS|W", null));
        criteria = new RestrictedListCriteria(symbols, Collections.<String>emptySet(), Collections.<ZOrder>emptySet());
        assertEquals(new HashSet<String>(Arrays.asList("MSDEST", "JPMDEST")),
                new HashSet<String>(new InboundRoutingRestrictedListManager().getRestrictedDestinations(criteria)));
        // This symbol goes into the same set already passed to the criteria, and the test expects
        // the reused criteria to see it. Directed only to MS, it shares no broker with the GS
        // symbol, so all three destinations become restricted.
        symbols.add(BrokerRestrictionsFixture.symbol("RB2", "MSFT", "MS", null));
        assertEquals(3, new InboundRoutingRestrictedListManager().getRestrictedDestinations(criteria).size());
    }
}
