/*
 * Exercises exchange configuration end to end. Exchange rows are saved through a ConfigManager
 * rooted in a temporary folder, ExchangeLoaderService loads them, and ExchangeManager then answers
 * by exchange name, by a security's configured listing column and by trading hours. The class
 * setup runs once, and all tests share the singleton manager, so the notification test restores
 * the single NYSE row in its finally block. Exchange objects built directly check session
 * arithmetic, including a session that crosses midnight, with no configuration at all.
 */
package com.aldavio.library.security.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManager;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.library.security.exchange.data.Exchange;
import com.aldavio.library.security.exchange.event.ExchangeEvent;
import com.indigo.base.Security;
import com.indigo.utils.SecurityMaster;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExchangeManagerTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set once in the class setup and used by every save through saveExchanges.
     */
    private static ConfigManager configManager;

    /**
     * Builds one table row of four keyed child cells, in the order name, time zone, start time,
     * end time.
     */
    private static Config row(String name, String timeZone, String open, String close) {
        Config row = new Config();
        String[] keys = { "Exchange Name", "Timezone", "Start Time", "End Time" };
        String[] values = { name, timeZone, open, close };
        for (int i = 0; i < keys.length; i++) {
            Config cell = new Config();
            cell.setKey(keys[i]);
            cell.setValue(values[i]);
            row.addChild(cell);
        }
        return row;
    }

    /**
     * Each call starts from the descriptor's default config, so the given rows are added to the
     * default table and not to what an earlier save stored. The call also points the exchange
     * column at the LISTING security column.
     */
    private static void saveExchanges(Config... rows) throws Exception {
        Config config = configManager.getConfigDescription(ExchangeConstants.CONFIG_KEY).getDefaultConfig();
        Config table = (Config) config.getChild(ExchangeConstants.EXCHANGES_KEY).getValue();
        for (Config row : rows) {
            table.addChild(row);
        }
        config.getChild(ExchangeConstants.EXCHANGE_COLUMN_NAME).setValue("LISTING");
        configManager.saveConfig(config);
    }

    @BeforeClass
    public static void startWithConfiguredExchanges() throws Exception {
        configManager = new ConfigManager(folder.newFolder());
        ConfigManagerFactory.getInstance().setConfigManager(configManager);
        // The descriptor must be registered before saveExchanges asks the manager for its
        // description.
        configManager.registerConfigDescriptor(new ExchangesConfigDescriptor());
        saveExchanges(row("NYSE", "Eastern Standard Time - America/New_York", "09:30", "16:00"));
        // IBM's own exchange is OTC but its LISTING column says NYSE, while XYZ is on NYSE with no
        // LISTING value. This lets the checks tell a lookup by column apart from a lookup by the
        // security's own exchange.
        Security ibm = new Security("IBM", "OTC");
        ibm.setColumnValue("LISTING", "NYSE");
        SecurityMaster.getInstance().addSecurity(ibm);
        SecurityMaster.getInstance().addSecurity(new Security("XYZ", "NYSE"));
        // Started after the first save, so the NYSE row is already saved when the loader runs.
        new ExchangeLoaderService().start();
    }

    /**
     * Returns the millis for a fixed calendar day at the given wall-clock time in the given zone.
     * The seconds are zeroed, but the milliseconds keep the current clock's value, which the
     * whole-minute checks here tolerate.
     */
    private static long at(String zone, int hour, int minute) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(zone));
        calendar.set(2026, Calendar.DECEMBER, 16, hour, minute, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void loadedExchangeAnswersBySymbolAndTime() {
        ExchangeManager manager = ExchangeManager.getInstance();
        Exchange nyse = manager.getExchange("NYSE");
        assertSame(nyse, manager.getConfiguredExchange("IBM"));
        // The configured column is empty for XYZ: no fall back to the security's own exchange.
        assertNull(manager.getConfiguredExchange("XYZ"));
        assertNull(manager.getConfiguredExchange("NOSUCH"));

        // The session runs from 09:30 to 16:00 New York time, so 10:00 is inside it, 17:00 is
        // after the close and 09:00 is before the open. Six and a half hours give 390 minutes.
        assertFalse(nyse.isExchangeClosed(at("America/New_York", 10, 0)));
        assertTrue(nyse.isExchangeClosed(at("America/New_York", 17, 0)));
        assertTrue(nyse.isExchangeClosed(at("America/New_York", 9, 0)));
        assertEquals(390, nyse.getTotalOpenTimeInMinutes());
        long sinceOpen;
        long toClose;
        // Both values come from the current clock, so the pair is read again until the minutes
        // since open stay the same across the reads, which keeps a minute boundary from falling
        // between them. The test expects the sum to equal the 390-minute session at any time of
        // day.
        do {
            sinceOpen = nyse.getMinutesSinceOpen();
            toClose = nyse.getMinutesToClose();
        } while (sinceOpen != nyse.getMinutesSinceOpen());
        assertEquals(390, sinceOpen + toClose);
    }

    @Test
    public void defaultRowsAreKeyedByExchangeName() {
        // exchangesRowData is a static field. It is swapped for one row here and restored in
        // finally so the other tests see the original defaults.
        java.util.List<Object[]> before = ExchangeConstants.exchangesRowData;
        ExchangeConstants.exchangesRowData = java.util.Collections.<Object[]>singletonList(
                new Object[] { "NYSE", "America/New_York", "09:30", "16:00" });
        try {
            Config table = com.aldavio.library.security.exchange.util.ExchangeUtil.getExchangesDefaultConfig();
            // The table id is the bracketed list of row ids, and each row is keyed by its exchange
            // name.
            assertEquals("[NYSE]", table.getId());
            assertEquals("NYSE", table.getChild(0).getId());
            assertEquals("America/New_York", table.getChild(0).getValue("Timezone"));
        } finally {
            ExchangeConstants.exchangesRowData = before;
        }
    }

    @Test
    public void overnightSessionIsClosedOnlyBetweenCloseAndOpen() {
        // This exchange opens at 22:00 and closes at 06:00 UTC, so the opening is later than the
        // close. Noon falls in the closed gap, while 23:00 and 03:00 are open. The session is 2
        // hours before midnight plus 6 after it, 480 minutes.
        Exchange exchange = new Exchange("NIGHT", "22:00", "06:00", "UTC");
        assertTrue(exchange.isOpeningTimeGreaterThanClose());
        assertTrue(exchange.isExchangeClosed(at("UTC", 12, 0)));
        assertFalse(exchange.isExchangeClosed(at("UTC", 23, 0)));
        assertFalse(exchange.isExchangeClosed(at("UTC", 3, 0)));
        assertEquals(480, exchange.getTotalOpenTimeInMinutes());
    }

    @Test
    public void savedChangesReachTheRegisteredNotifiers() throws Exception {
        final BlockingQueue<ExchangeEvent> events = new LinkedBlockingQueue<ExchangeEvent>();
        // The callback only queues the event, so the test thread can wait for it with a timeout.
        ExchangesUpdateNotifier notifier = new ExchangesUpdateNotifier() {
            @Override
            public Object getKey() {
                return "test";
            }

            @Override
            protected void onExchangeConfigurationUpdate(ExchangeEvent exchangeEvent) {
                events.add(exchangeEvent);
            }
        };
        ExchangeManager manager = ExchangeManager.getInstance();
        manager.registerForNotification(notifier);
        try {
            // Compared with the saved NYSE row, this save moves NYSE's close to 16:15 and adds
            // LSE. One event should therefore report LSE as new, NYSE as updated and nothing as
            // deleted.
            saveExchanges(row("NYSE", "America/New_York", "09:30", "16:15"), row("LSE", "Europe/London", "08:00", "16:30"));
            ExchangeEvent event = events.poll(10, TimeUnit.SECONDS);
            assertEquals("LSE", event.getNewlyAddedExchanges().iterator().next().getExchangeName());
            assertEquals("16:15", event.getUpdatedExchanges().iterator().next().getClosingTime());
            assertTrue(event.getDeletedExchanges().isEmpty());
            assertEquals("16:15", manager.getExchange("NYSE").getClosingTime());

            // Saving only LSE drops NYSE, which the next event reports as deleted and the manager
            // no longer returns.
            saveExchanges(row("LSE", "Europe/London", "08:00", "16:30"));
            event = events.poll(10, TimeUnit.SECONDS);
            assertEquals("NYSE", event.getDeletedExchanges().iterator().next().getExchangeName());
            assertNull(manager.getExchange("NYSE"));
            assertEquals(1, manager.getAllExchanges().size());
        } finally {
            // The notifier is unregistered before the class setup's NYSE row is put back, so the
            // test's notifier does not receive an event for the restore, and the later tests find
            // NYSE with its original hours.
            manager.unregisterForNotification(notifier);
            saveExchanges(row("NYSE", "Eastern Standard Time - America/New_York", "09:30", "16:00"));
        }
    }
}
