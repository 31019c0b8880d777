/*
 * Checks the providers handed out by TargetColumnProviderFactory. The positions provider is a
 * shared instance whose required columns are exactly six names, all of them offered as targets,
 * while Profit is not offered. Inbound and outbound tickets differ on whether Destination is
 * required, and each of eleven other blotter providers offers at least one column.
 */
package com.aldavio.library.dataimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;
import com.aldavio.library.dataimport.datatable.columnproviders.TargetColumnProviderFactory;

/** Target columns of the blotters: required columns marked, ignored columns left out, one provider a blotter. */
public class TargetColumnProviderTest {

    @Test
    public void positionsProviderKeepsTheRequiredAndDropsTheIgnoredColumns() {
        AbstractTargetColumnProvider positions = TargetColumnProviderFactory.getPositionsColumnProvider();
        // A second call returns the very same object, so the factory keeps one positions provider
        // rather than building a new one on each call.
        assertSame(positions, TargetColumnProviderFactory.getPositionsColumnProvider());
        assertEquals(new HashSet<String>(Arrays.asList("Customer", "Account", "Strategy", "Symbol", "Opening Pos",
                "Opening Pos Price")), positions.getRequiredColumnNames());
        List<String> columns = positions.getAvailableTargetColumnsAsList();
        assertTrue(columns.toString(), columns.containsAll(positions.getRequiredColumnNames()));
        // Profit is expected to be left out of the offered target columns.
        assertFalse(columns.toString(), columns.contains("Profit"));
        // The descriptor for a required name carries the required flag too, agreeing with
        // getRequiredColumnNames.
        assertTrue(positions.getColumnDescriptor("Customer").isRequiredColumn());

        AbstractTargetColumnProvider inbound = TargetColumnProviderFactory.getInboundTicketColumnProvider();
        // Destination is required for outbound tickets but not for inbound ones.
        assertFalse(inbound.getRequiredColumnNames().contains("Destination"));
        assertTrue(TargetColumnProviderFactory.getOutboundTicketColumnProvider().getRequiredColumnNames().contains("Destination"));
    }

    @Test
    public void everyBlotterGivesColumns() {
        for (AbstractTargetColumnProvider provider : Arrays.asList(TargetColumnProviderFactory.getWaveColumnProvider(),
                TargetColumnProviderFactory.getIndexWaveColumnProvider(), TargetColumnProviderFactory.getWaveDetailColumnProvider(),
                TargetColumnProviderFactory.getIndexWaveDetailColumnProvider(), TargetColumnProviderFactory.getActivityColumnProvider(),
                TargetColumnProviderFactory.getBasketColumnProvider(), TargetColumnProviderFactory.getIndexBasketColumnProvider(),
                TargetColumnProviderFactory.getBasketDetailColumnProvider(), TargetColumnProviderFactory.getIndexBasketDetailColumnProvider(),
                TargetColumnProviderFactory.getQuoteColumnProvider(), TargetColumnProviderFactory.getIndicationColumnProvider())) {
            // The blotter description serves as the failure message, naming the provider that
            // returned no columns.
            assertFalse(provider.getBlotterDescription().toString(), provider.getAvailableTargetColumnsAsList().isEmpty());
        }
        assertTrue(TargetColumnProviderFactory.getWaveDetailColumnProvider().getAvailableTargetColumnsAsList().contains("Symbol"));
    }
}
