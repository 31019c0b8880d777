/*
 * Exercises two Swing widgets. QuotePricePanel shows the last, bid and ask prices for its current
 * symbol from quotes published through QuoteProvider. KeyToTextAdapter writes a pressed
 * modifier+key combination into a text field and consults an optional validator. Components are
 * created and driven on the event dispatch thread through invokeAndWait. The test thread publishes
 * quotes and polls the panel until the expected price shows, because quotes reach the panel after
 * a delay.
 */
package com.aldavio.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldavio.library.ui.editor.KeyToTextAdapter;
import com.aldavio.library.ui.quote.QuotePricePanel;
import com.indigo.sahara.quotefeed.Quote;
import com.indigo.utils.QuoteProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class WidgetsTest {

    private static void onEdt(Runnable r) throws Exception {
        // invokeAndWait blocks until r has run. An exception thrown in r, an assertion failure
        // included, comes back wrapped in an InvocationTargetException that fails the test.
        SwingUtilities.invokeAndWait(r);
    }

    private static Quote quote(String symbol, double last, double bid, double ask) {
        Quote quote = new Quote(symbol);
        quote.setLast(last);
        quote.setBid(bid);
        quote.setAsk(ask);
        return quote;
    }

    @Test
    public void quotePricePanelShowsTheActiveSymbolsQuotesAndPassesClicksOn() throws Exception {
        // A one-element array lets the anonymous Runnable hand the panel back to the test thread.
        final QuotePricePanel[] panel = new QuotePricePanel[1];
        final List<Object> clicked = new ArrayList<Object>();
        onEdt(new Runnable() {
            public void run() {
                panel[0] = new QuotePricePanel("IBM", new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        clicked.add(e.getSource());
                    }
                });
            }
        });
        QuoteProvider.setQuote(quote("IBM", 101.234, 101.0, 102.5));
        // The last price 101.234 is expected to show as 101.23, to within 1e-9.
        waitFor(panel[0], 101.23);
        assertEquals(101.0, panel[0].getBidButton().getNumber().doubleValue(), 1e-9);
        assertEquals(102.5, panel[0].getAskButton().getNumber().doubleValue(), 1e-9);

        onEdt(new Runnable() {
            public void run() {
                // Both actions run in one event-thread task, so the click reaches the listener
                // once before the symbol changes to MSFT.
                panel[0].getAskButton().doClick();
                panel[0].changeSymbol("MSFT");
            }
        });
        assertEquals(1, clicked.size());
        QuoteProvider.setQuote(quote("MSFT", 20, 19, 21));
        waitFor(panel[0], 20.0);
        // Publishes a quote for the old symbol. The sleep gives it time to arrive, and the empty
        // event-thread task lets updates already queued run first, so the check below would see
        // any late change.
        QuoteProvider.setQuote(quote("IBM", 99, 98, 100));
        Thread.sleep(200);
        onEdt(new Runnable() {
            public void run() {
            }
        });
        assertEquals("quotes of the old symbol no longer arrive", 20.0, panel[0].getLastButton().getNumber().doubleValue(), 1e-9);
        panel[0].dispose();
    }

    private static void waitFor(QuotePricePanel panel, double last) throws Exception {
        // Checks every 20 ms for up to 100 tries, about two seconds, and then fails with the last
        // value shown.
        for (int i = 0; i < 100; i++) {
            Number number = panel.getLastButton().getNumber();
            if (number != null && Math.abs(number.doubleValue() - last) < 1e-9) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("last price " + last + " not shown, got " + panel.getLastButton().getNumber());
    }

    @Test
    public void keyToTextAdapterWritesAHotKeyAndAsksItsValidator() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                JTextField field = new JTextField();
                KeyToTextAdapter adapter = new KeyToTextAdapter(field);
                type(field, adapter, KeyEvent.VK_CONTROL, KeyEvent.VK_A);
                assertEquals("control+A", field.getText());

                adapter.setValidator(new KeyToTextAdapter.KeyCombinationValidator() {
                    public boolean isValidCombination(String combination) {
                        return !combination.endsWith("+B");
                    }
                });
                // The validator rejects combinations ending in +B. So control+B leaves the field
                // empty with a tooltip about the restriction, while shift+C passes.
                type(field, adapter, KeyEvent.VK_CONTROL, KeyEvent.VK_B);
                assertEquals("", field.getText());
                assertTrue(field.getToolTipText().contains("restricted"));
                type(field, adapter, KeyEvent.VK_SHIFT, KeyEvent.VK_C);
                assertEquals("shift+C", field.getText());
            }
        });
    }

    /** Presses the modifier, presses and releases the key, releases the modifier. */
    private static void type(JTextField field, KeyToTextAdapter adapter, int modifier, int key) {
        // The events carry no modifier flags, so the combination has to come from the separate
        // press of the modifier key. The key char is the key code cast to char, which for VK_A to
        // VK_Z is the upper-case letter.
        adapter.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, modifier, KeyEvent.CHAR_UNDEFINED));
        adapter.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, key, (char) key));
        adapter.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, key, (char) key));
        adapter.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, modifier, KeyEvent.CHAR_UNDEFINED));
    }
}
