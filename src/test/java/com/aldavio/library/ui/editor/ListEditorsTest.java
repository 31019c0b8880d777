/*
 * Checks that BandsListEditor, TenorListEditor and SymbolListEditor work inside a Form. set fills
 * each editor from a list in the map, edits made in the shown components come back through get,
 * and clear empties them. The test reaches into the bands editor's scroll pane to type a value and
 * press its button, finding both by type with the recursive find helper.
 */
package com.aldavio.library.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.aldavio.library.ui.SymbolListModel;
import com.aldavio.library.util.Util;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

public class ListEditorsTest {

    @Test
    public void listEditorsInAFormReadAndWriteTheirListsThroughTheirShownPanes() throws Exception {
        BandsListEditor bands = new BandsListEditor();
        TenorListEditor tenors = new TenorListEditor();
        SymbolListEditor symbols = new SymbolListEditor();
        // init gives the symbol editor a SymbolListModel of two symbols before the editor is
        // placed in a form.
        symbols.init(new SymbolListModel(Arrays.asList("EUR/USD", "USD/JPY")));
        List<Form.PropertyEditorInfo> infos = new ArrayList<Form.PropertyEditorInfo>();
        infos.add(new Form.PropertyEditorInfo(new Util.MapProperty("Bands", List.class), bands, "Bands", true));
        infos.add(new Form.PropertyEditorInfo(new Util.MapProperty("Tenors", List.class), tenors, "Tenors", true));
        infos.add(new Form.PropertyEditorInfo(new Util.MapProperty("Symbols", List.class), symbols, "Symbols", true));
        Form form = new Form(infos);
        // The form's second component is the bands editor's own component, the same one the test
        // reaches into below.
        assertSame("the form shows the pane the editor acts on", bands.getEditorComponent(), form.getComponent(1));

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Bands", Arrays.asList("1000", "25000"));
        map.put("Tenors", Arrays.asList("1M", "3M"));
        // A symbol with a suffix after the plain pair is expected to read back unchanged.
        map.put("Symbols", Arrays.asList("EUR/USD.20300115"));
        form.set(map);

        // Type a band and press Add.
        Container bandsPanel = (Container) ((javax.swing.JScrollPane) bands.getEditorComponent()).getViewport().getView();
        // find searches depth first, so these are the first text field and the first button found
        // in the panel.
        find(bandsPanel, JTextField.class).setText("500");
        find(bandsPanel, JButton.class).doClick();

        form.get();
        // The new band is added after the existing ones, and the untouched editors give back their
        // lists as they were set.
        assertEquals(Arrays.asList("1000", "25000", "500"), map.get("Bands"));
        assertEquals(Arrays.asList("1M", "3M"), map.get("Tenors"));
        assertEquals(Arrays.asList("EUR/USD.20300115"), map.get("Symbols"));

        // After clear, get writes an empty list for Bands.
        form.clear();
        form.get();
        assertEquals(new ArrayList<Object>(), map.get("Bands"));
    }

    /**
     * Searches depth first, testing each component before its own children, and returns the first
     * one of the given type, or null if there is none.
     */
    private static <T extends Component> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
