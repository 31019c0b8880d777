/*
 * Tests column lookups for an outbound ticket. One test reads an order's values by column name
 * through ColumnUtility. The other test lists ColumnManager's columns for the logged-in user, then
 * adds a custom column for another user through the client DB and lists that user's columns. setUp
 * points the root and data folders at a fresh temporary folder and declares two users with company
 * ids. It also runs with server settings under the basket server's process code.
 */
package com.aldavio.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.indigo.base.Basket;
import com.indigo.base.Ticket;
import com.indigo.message.ZOrder;
import com.indigo.utils.customcolumn.CustomColumnBean;
import com.indigo.utils.properties.PropertyFile;
import com.indigo.zclasses.DBTradingFactory;
import com.aldavio.base.AldavioProcess;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ColumnManagerTest {

    /**
     * The data type passed to every lookup in these tests.
     */
    private static final short OUTBOUND_TICKET = 20;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        PropertyFile settings = PropertyFile.getInstance();
        // Both folders lie in the temporary folder, so each test starts with no stored data.
        settings.setProperty("ROOT_DIR", tmp.getRoot().getPath());
        settings.setProperty("DATA_DIR", new File(tmp.getRoot(), "data").getPath());
        settings.setProperty("USERS", "ucol,uother");
        // C2 is the company id the custom column is later added under for ucol.
        settings.setProperty("COMP_ID.ucol", "C2");
        settings.setProperty("COMP_ID.uother", "C9");
        settings.setIsServer(true);
        AldavioProcess.getInstance().setProcessCode(AldavioProcess.ProcessCode.BASKET_SERVER);
    }

    /**
     * If two columns share a name, the later one wins.
     */
    private static Map<String, ColumnInfo> byName(Set<ColumnInfo> columns) {
        Map<String, ColumnInfo> map = new HashMap<String, ColumnInfo>();
        for (ColumnInfo column : columns) {
            map.put(column.getColumnName(), column);
        }
        return map;
    }

    @Test
    public void namedColumnOfAnOrder() {
        // An order of 100 whose cumulative quantity is then set to 40; "Cum Qty" reads it back as
        // a double.
        Ticket ticket = new Ticket(new ZOrder("T1", "O1", "B1", "IBM", 100, 1), new Basket("B1"));
        ticket.setCumQuantity(40);
        assertEquals("IBM", ColumnUtility.getStringValue(OUTBOUND_TICKET, "Symbol", ticket));
        assertEquals(40, ColumnUtility.getDoubleValue(OUTBOUND_TICKET, "Cum Qty", ticket), 0);
        // An unknown column name yields null rather than an exception.
        assertNull(ColumnUtility.getStringValue(OUTBOUND_TICKET, "No Such Column", ticket));
    }

    @Test
    public void columnsOfTheLoggedInUserAndOfAnotherWithTheirOwnCustomColumns() {
        Map<String, ColumnInfo> mine = byName(ColumnManager.getInstance().getColumnInfo(
                PropertyFile.getInstance().getProperty("USER_ID"), OUTBOUND_TICKET));
        assertEquals(ColumnInfo.ColumnType.STANDARD_COLUMN, mine.get("Symbol").getColumnType());

        // The config folder and the user's customcols workspace folder are created before the
        // custom column is added.
        assertTrue(new File(tmp.getRoot(), "data/config/ucol").mkdirs());
        assertTrue(new File(tmp.getRoot(), "users/ucol/data/workspace/customcols").mkdirs());
        CustomColumnBean venue = new CustomColumnBean(OUTBOUND_TICKET, "outboundticket", "CustomColumnVenue", null,
                false, false, -1, null, null, null, null, null, true);
        venue.setColName("Venue");
        venue.setType(1);
        // Uses ucol's company id C2, as set in setUp.
        DBTradingFactory.clientDB().addCustomColumn("C2", "ucol", venue);

        Map<String, ColumnInfo> theirs = byName(ColumnManager.getInstance().getColumnInfo("ucol", OUTBOUND_TICKET));
        assertEquals(ColumnInfo.ColumnType.STANDARD_COLUMN, theirs.get("Symbol").getColumnType());
        // The custom column is listed alongside the standard ones, with its own column type and a
        // String return type.
        assertEquals(ColumnInfo.ColumnType.DESTINATION_STRATEGY, theirs.get("Venue").getColumnType());
        assertEquals(String.class, theirs.get("Venue").getReturnType());
    }
}
