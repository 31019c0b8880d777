/*
 * Tests the order quantity for basket symbol MSFT of 1000 shares (user quantity 800) with two
 * inbound tickets. i1 has 600 open, and i2 is 400 with 50 filled, so 350 open. getOrderQuantity
 * returns an OrderQuantityBean holding the total and its split across tickets. tagOrderComposition
 * then writes that split, scaled to a wave's orders, into the wave's composition UDF.
 */
package com.aldavio.library.orderrouting.symbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.aldavio.library.inboundrouting.CompositionManager;
import com.aldavio.library.inboundrouting.util.Constants;
import com.indigo.base.Basket;
import com.indigo.base.BasketException;
import com.indigo.base.BasketSymbolStatus;
import com.indigo.base.Ticket;
import com.indigo.base.WaveSymbolStatus;
import com.indigo.message.TicketMessage;
import com.indigo.message.ZOrder;
import com.indigo.neuron.client.StatusInfo;
import com.indigo.utils.QuantityStrategy;
import com.indigo.utils.properties.PropertyFile;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class SymbolSelectionDataTest {

    /** A strategy that always asks for 250 shares. */
    public static class FixedStrategy extends QuantityStrategy {
        /**
         * Gives 250 whatever the symbol; the strategy tests pass this class by its name.
         */
        @Override
        public double getQuantity() {
            return 250;
        }
    }

    private Basket basket;
    private BasketSymbolStatus bss;
    private Ticket i1;
    private Ticket i2;
    private SymbolSelectionData selection;

    @Before
    public void setUp() {
        // Each test gets a fresh basket and tickets, so a split from one test does not carry into
        // the next.
        basket = new Basket("SB1");
        bss = basket.addSymbol("MSFT", 1000);
        bss.setUserQuantity(800);
        i1 = new Ticket(new ZOrder("SI1", "SC1", "SB1", "MSFT", 600, TicketMessage.INBOUND), basket);
        i2 = new Ticket(new ZOrder("SI2", "SC2", "SB1", "MSFT", 400, TicketMessage.INBOUND), basket);
        // 50 filled out of 400 leaves the 350 open by which i2's share is weighted.
        i2.setCumQuantity(50);
        i2.setLeavesQuantity(350);
        bss.getInboundTickets().addAll(Arrays.asList(i1, i2));
        // The empty body makes an anonymous subclass over the same two tickets that are registered
        // on the symbol status.
        selection = new SymbolSelectionData(Arrays.asList(i1, i2)) {
        };
    }

    private Map<Ticket, Double> split(double q1, double q2) {
        Map<Ticket, Double> map = new HashMap<Ticket, Double>();
        map.put(i1, q1);
        map.put(i2, q2);
        return map;
    }

    private OrderQuantityBean quantity(int execOption, int percentOf, double qty, int rounding) throws Exception {
        // The cast picks the overload that takes a QuantityStrategy rather than a class name.
        return selection.getOrderQuantity(bss, qty, execOption, percentOf, rounding, 50000, (QuantityStrategy) null);
    }

    @Test
    public void sharesAreSplitAcrossTheInboundTicketsByTheirOpenShares() throws Exception {
        OrderQuantityBean bean = quantity(2, -1, 500, 17);
        // Option 2 hands out the shares as asked, here 500 within the 950 open.
        assertEquals(500, bean.getTotalAmount(), 0);
        // 600 : 350 open gives 315.8 and 184.2
        assertEquals(split(316, 184), bean.getTicketQuantities());
    }

    @Test
    public void eachExecutionOptionTakesItsOwnBase() throws Exception {
        // At 50%: of order quantities 600 and 400 it gives 300 and 200, of opens 600 and 350 it
        // gives 300 and 175, of fills 0 and 50 it gives 0 and 25.
        assertEquals(split(300, 200), quantity(0, 6, 50, 17).getTicketQuantities()); // % of order qty
        assertEquals(split(300, 175), quantity(0, 7, 50, 17).getTicketQuantities()); // % of open
        assertEquals(split(0, 25), quantity(0, 9, 50, 17).getTicketQuantities()); // % of filled
        assertEquals(split(300, 150), quantity(1, -1, 50, 17).getTicketQuantities()); // % of order qty less sent
        // The 120 and 80 keep the 600:400 ratio of the order quantities.
        assertEquals(split(120, 80), quantity(28, -1, 10000, 17).getTicketQuantities()); // value weighted
        // 50% of the user quantity 800 gives 400.
        assertEquals(400, quantity(29, -1, 50, 17).getTotalAmount(), 0); // % of the user quantity
    }

    @Test
    public void strategyOptionsNeedAStrategy() throws Exception {
        // Option 30 takes the strategy's 250 as it is; option 31 with 50 takes half of it, 125.
        OrderQuantityBean bean = selection.getOrderQuantity(bss, 0, 30, -1, 17, 0, FixedStrategy.class.getName());
        assertEquals(250, bean.getTotalAmount(), 0);
        assertEquals(125, selection.getOrderQuantity(bss, 50, 31, -1, 17, 0, FixedStrategy.class.getName()).getTotalAmount(), 0);
        try {
            // Without a strategy, option 30 fails with BasketException.
            quantity(30, -1, 0, 17);
            fail();
        } catch (BasketException e) {
            // expected
        }
    }

    @Test
    public void quantitiesAreRoundedAndCappedAtTheOpenShares() throws Exception {
        // With rounding 16, 550 comes down to 500; with 17, 2000 is capped at the 950 open, and
        // with 16 that cap comes down to 900.
        assertEquals(500, quantity(2, -1, 550, 16).getTotalAmount(), 0);
        assertEquals(950, quantity(2, -1, 2000, 17).getTotalAmount(), 0);
        assertEquals(900, quantity(2, -1, 2000, 16).getTotalAmount(), 0);
        try {
            // Under rounding 16, 50 comes down to nothing and is refused with this message.
            quantity(2, -1, 50, 16);
            fail();
        } catch (Exception e) {
            assertEquals("Invalid Quantity for Symbol MSFT", e.getMessage());
        }
    }

    @Test
    public void waveIsTaggedWhenItsOrdersMakeItsTotal() throws Exception {
        PropertyFile.getInstance().setProperty(Constants.Properties.INBOUND_ROUTING_ENABLED.getPropertyName(), "ON");
        CompositionManager.getInstance().onBasketServerStatusEvent(new StatusInfo(2));
        // The split of 316 and 184 from this call is what the wave is tagged with.
        quantity(2, -1, 500, 17);
        WaveSymbolStatus wave = new WaveSymbolStatus("W1", bss, 500);
        selection.tagOrderComposition(Arrays.asList(wave), Arrays.asList(new ZOrder("T1", "O1", "SB1", "MSFT", 300,
                TicketMessage.OUTBOUND), new ZOrder("T2", "O2", "SB1", "MSFT", 200, TicketMessage.OUTBOUND)));
        int composition = Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag();
        // Orders of 300 and 200 make up the wave's 500, so the split goes in unscaled.
        assertEquals("SI1:316.0|SI2:184.0", wave.getOrderUdfs().get(composition));
    }

    @Test
    public void waveIsTaggedWithTheSplitScaledToItsOrders() throws Exception {
        PropertyFile.getInstance().setProperty(Constants.Properties.INBOUND_ROUTING_ENABLED.getPropertyName(), "ON");
        CompositionManager.getInstance().onBasketServerStatusEvent(new StatusInfo(2));
        quantity(2, -1, 500, 17);
        // A wave of 400 scales the 500 split by 0.8: 252.8 and 147.2 round to 253 and 147.
        WaveSymbolStatus wave = new WaveSymbolStatus("W1", bss, 400);
        selection.tagOrderComposition(Arrays.asList(wave), Arrays.asList(new ZOrder("T1", "O1", "SB1", "MSFT", 400,
                TicketMessage.OUTBOUND)));
        int composition = Constants.Outbound.Reserved_UDF.INBOUND_COMPOSITION.getTag();
        assertEquals("SI1:253.0|SI2:147.0", wave.getOrderUdfs().get(composition));
    }

    @Test
    public void withoutInboundTicketsTheHostRulesGiveTheQuantity() throws Exception {
        PropertyFile.getInstance().setProperty(Constants.Properties.INBOUND_ROUTING_ENABLED.getPropertyName(), "OFF");
        // Built over the symbol status itself instead of tickets, with inbound routing off.
        SymbolSelectionData bssSelection = new SymbolSelectionData(Arrays.asList(bss)) {
        };
        // 30% of the symbol's 1000 shares gives 300, with no ticket split.
        OrderQuantityBean bean = bssSelection.getOrderQuantity(bss, 30, 0, 6, 17, 0, (QuantityStrategy) null);
        assertEquals(300, bean.getTotalAmount(), 0);
        assertEquals(0, bean.getTicketQuantities().size());
    }
}
