/*
 * Builds restriction details from basket symbols whose directed and restricted broker UDFs name
 * broker codes, and checks the severity, visibility and colour each destination ends up with. It
 * also checks how a chosen restriction is stamped onto orders and waves as UDFs, and how the
 * highest stamped severity and the hard-restriction message are read. All symbols come from the
 * shared fixture, which maps GS, MS and JPM to GSDEST, MSDEST and JPMDEST.
 */
package com.aldavio.library.brokerrestrictions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aldavio.library.brokerrestrictions.client.util.BrokerAvailabilityClientUtil;
import com.aldavio.library.brokerrestrictions.generic.BrokerAvailabiltyManagerFactoryLoader;
import com.aldavio.library.brokerrestrictions.generic.IBrokerAvailabilityManager;
import com.aldavio.library.brokerrestrictions.generic.ISelectionContext;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerAvailabilityDetail;
import com.aldavio.library.brokerrestrictions.generic.beans.BrokerKey;
import com.aldavio.library.brokerrestrictions.generic.beans.DestinationType;
import com.aldavio.library.brokerrestrictions.generic.beans.SelectionContext;
import com.aldavio.library.brokerrestrictions.generic.util.BrokerAvailabilityUtil;
import com.indigo.base.BasketSymbolStatus;
import com.indigo.base.Wave;
import com.indigo.base.WaveSymbolStatus;
import com.indigo.message.ZOrder;

import java.awt.Color;
import java.util.Arrays;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Broker availability from the basket symbols' broker UDFs, and the order tagging it drives. */
public class BrokerAvailabilityTest {

    @BeforeClass
    public static void setUp() throws Exception {
        BrokerRestrictionsFixture.setUp();
    }

    /**
     * Puts the symbols in a new selection context, asks the factory's manager for that context,
     * and returns its restriction details keyed by destination and type.
     */
    private static Map<BrokerKey, BrokerAvailabilityDetail> restrictions(BasketSymbolStatus... symbols) {
        ISelectionContext context = new SelectionContext();
        context.setSymbols(Arrays.asList(symbols));
        IBrokerAvailabilityManager manager = BrokerAvailabiltyManagerFactoryLoader.getInstance()
                .getBrokerAvailabilityManagerFactory().getBrokerAvailabilityManager(context);
        return manager.getBrokerAvailabilityInfo(context).getRestrictionDetails();
    }

    private static BrokerAvailabilityDetail specific(Map<BrokerKey, BrokerAvailabilityDetail> details, String destination) {
        return details.get(new BrokerKey(destination, DestinationType.SPECIFIC));
    }

    @Test
    public void restrictedBrokerGivesItsDestinationTheStampedSeverityAndColour() {
        // GS|W is broker code GS with indicator W, so GSDEST gets the Warning severity.
        BasketSymbolStatus bss = BrokerRestrictionsFixture.symbol("B1", "IBM", null, "GS|W");
        Map<BrokerKey, BrokerAvailabilityDetail> details = restrictions(bss);

        BrokerAvailabilityDetail gs = specific(details, "GSDEST");
        assertEquals("Warning", gs.getSeverity().getName());
        assertTrue(gs.isBrokerVisible());
        assertEquals(Color.YELLOW, gs.getDisplayColor().getBackGroundColor());
        // Only restricted destinations appear in the map; MSDEST and JPMDEST have no entry.
        assertEquals(1, details.size());

        // The client utility still returns a detail for an unrestricted destination, marked as
        // having no restriction.
        BrokerAvailabilityDetail ms = BrokerAvailabilityClientUtil.getBrokerAvailabilityDetail("MSDEST", DestinationType.SPECIFIC, Arrays.asList(bss));
        assertTrue(ms.isNoRestriction());
    }

    @Test
    public void directedBrokersRestrictEveryOtherDestinationAtTheDefaultSeverity() {
        // The directed destinations common to both symbols are MSDEST only; the unstamped codes
        // take the default severity, Hard, which is hidden while Show Hard is off.
        Map<BrokerKey, BrokerAvailabilityDetail> details = restrictions(
                BrokerRestrictionsFixture.symbol("B2", "IBM", "MS, GS", null),
                BrokerRestrictionsFixture.symbol("B2", "MSFT", "ms", "jpm|w"));

        // MSDEST is directed for both symbols, so it is not restricted and has no entry.
        assertNull(specific(details, "MSDEST"));
        assertEquals("Hard", specific(details, "GSDEST").getSeverity().getName());
        assertFalse(specific(details, "GSDEST").isBrokerVisible());
        // A restricted destination keeps the more severe of its own and the directed severity.
        assertEquals("Hard", specific(details, "JPMDEST").getSeverity().getName());
    }

    @Test
    public void aDestinationRestrictedTwiceKeepsTheMoreSevereIndicator() {
        // GSDEST is stamped W on one symbol and P on the other, and Password is the one kept;
        // MSDEST has only O.
        Map<BrokerKey, BrokerAvailabilityDetail> details = restrictions(
                BrokerRestrictionsFixture.symbol("B3", "IBM", null, "GS|W,MS|O"),
                BrokerRestrictionsFixture.symbol("B3", "MSFT", null, "GS|P"));

        assertEquals("Password", specific(details, "GSDEST").getSeverity().getName());
        assertEquals("Override", specific(details, "MSDEST").getSeverity().getName());
    }

    @Test
    public void directedBrokersWithNothingInCommonRestrictEverything() {
        // IBM directs only GS and MSFT only MS, so no destination is directed for both, and all
        // three take Hard.
        Map<BrokerKey, BrokerAvailabilityDetail> details = restrictions(
                BrokerRestrictionsFixture.symbol("B4", "IBM", "GS", null),
                BrokerRestrictionsFixture.symbol("B4", "MSFT", "MS", null));

        for (String destination : Arrays.asList("GSDEST", "MSDEST", "JPMDEST")) {
            assertEquals("Hard", specific(details, destination).getSeverity().getName());
        }
    }

    @Test
    public void stampingTagsOrdersAndWavesAndTheMaxSeverityIsRead() {
        BrokerAvailabilityDetail warning = specific(restrictions(BrokerRestrictionsFixture.symbol("B5", "IBM", null, "GS|W")), "GSDEST");
        ZOrder order = new ZOrder("T1", "O1", "B5", "IBM", 100, ZOrder.OUTBOUND);
        // Stamping writes the severity name to UDF -423, the destination to -424 and the
        // destination type to -425.
        BrokerAvailabilityUtil.stampRestrictionInfoSingleOrder(order, warning);
        assertEquals("Warning", order.getUserDefinedField(-423));
        assertEquals("GSDEST", order.getUserDefinedField(-424));
        assertEquals("SPECIFIC", order.getUserDefinedField(-425));

        // Wave Optimizer output (UDF -353) is left as it is.
        ZOrder optimized = new ZOrder("T2", "O2", "B5", "IBM", 100, ZOrder.OUTBOUND);
        // An order already carrying UDF -353 gets none of the restriction UDFs.
        optimized.setUserDefinedField(-353, "GS");
        BrokerAvailabilityUtil.stampRestrictionInfoSingleOrder(optimized, warning);
        assertNull(optimized.getUserDefinedField(-423));

        Wave wave = new Wave();
        BasketSymbolStatus bss = BrokerRestrictionsFixture.symbol("B5", "MSFT", null, null);
        wave.getStatusSymbols().add(new WaveSymbolStatus("W1", bss, 10));
        // On a wave the stamp lands in each wave symbol's order UDF map, keyed by the same tags.
        BrokerAvailabilityUtil.stampRestrictionInfoSingleWave(wave, warning);
        assertEquals("GSDEST", wave.getStatusSymbols().get(0).getOrderUdfs().get(-424));

        ZOrder hard = new ZOrder("T3", "O3", "B5", "IBM", 100, ZOrder.OUTBOUND);
        hard.setUserDefinedField(-423, "Hard");
        ISelectionContext context = new SelectionContext();
        // One order carries Warning and the other Hard in UDF -423, and reading the tag across the
        // context gives the more severe, Hard.
        context.setOrders(Arrays.asList(order, hard));
        assertEquals("Hard", BrokerAvailabilityUtil.getTagValueFromContext(context, -423));

        // The message names the destination and the broker codes the fixture maps to it, here only
        // GS.
        assertEquals("Selected destination 'GSDEST' is restricted for selected Symbols.\nIt belongs to following broker code(s): GS.",
                BrokerAvailabilityUtil.getErrorMessageOnHardRestriction("GSDEST"));
    }
}
