/*
 * Checks Form and HForm, which bind a list of PropertyEditorInfo entries to a map through
 * Util.MapProperty. set fills each editor from the map, and get writes editable values back into
 * the same map, throwing when a value does not parse. HForm also lets one boolean property act as
 * a toggler that enables or disables the other editors, and it can be placed in a dialog built by
 * FormDialog.
 */
package com.aldavio.library.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aldavio.library.util.Util;
import com.indigo.neuron.gui.components.NumberField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

public class FormTest {

    private static Map<String, Object> order() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Symbol", "IBM");
        map.put("Qty", 100L);
        map.put("Side", "Buy");
        map.put("Active", Boolean.TRUE);
        return map;
    }

    /**
     * Active comes first because the toggler's check box is read as the first editor info below.
     * Side's entry passes false as its last argument, and the check on Side below shows that an
     * entry built this way is not written back.
     */
    private static List<Form.PropertyEditorInfo> infos(StringEditor symbol, NumberEditor qty) {
        List<Form.PropertyEditorInfo> infos = new ArrayList<Form.PropertyEditorInfo>();
        infos.add(new Form.PropertyEditorInfo(new Util.MapProperty("Active", Boolean.class), new BooleanEditor(), "Active", true));
        infos.add(new Form.PropertyEditorInfo(new Util.MapProperty("Symbol", String.class), symbol, "Symbol", true));
        infos.add(new Form.PropertyEditorInfo(new Util.MapProperty("Qty", Long.class), qty, "Qty", true));
        infos.add(new Form.PropertyEditorInfo(new Util.MapProperty("Side", String.class),
                new FormEditorUtils.ComboPropertyEditor(Arrays.asList("Buy", "Sell"), false), "Side", false));
        return infos;
    }

    @Test
    public void formFillsEditorsFromTheObjectAndWritesEditsBack() throws Exception {
        StringEditor symbol = new StringEditor();
        NumberEditor qty = new NumberEditor(NumberField.createLongField());
        Form form = new Form(infos(symbol, qty));
        Map<String, Object> map = order();

        // set copies the map values into the editors. The text changes below happen only in the
        // components until get is called.
        form.set(map);
        assertEquals("IBM", ((JTextField) symbol.getEditorComponent()).getText());
        ((JTextField) symbol.getEditorComponent()).setText("MSFT");
        qty.getEditor().setText("250");

        // get returns the very map given to set after writing the editable values back. The typed
        // text 250 becomes the Long 250, while Side keeps Buy because its entry is not editable.
        assertSame(map, form.get());
        assertEquals("MSFT", map.get("Symbol"));
        assertEquals(250L, map.get("Qty"));
        assertEquals("a property that is not editable is not written", "Buy", map.get("Side"));

        // An unparseable quantity makes get throw an exception whose message starts with Invalid
        // followed by the property's label.
        qty.getEditor().setText("x1");
        try {
            form.get();
            fail("a quantity that does not parse");
        } catch (Exception expected) {
            assertTrue(expected.getMessage().startsWith("Invalid Qty"));
        }
    }

    @Test
    public void hFormTogglerEnablesTheOtherEditorsAndLaysOutOnce() throws Exception {
        StringEditor symbol = new StringEditor();
        // Built from the same infos, and the check below expects all editors inside a single inner
        // panel.
        HForm form = new HForm(infos(symbol, new NumberEditor(NumberField.createLongField())), null, null, true);
        assertEquals("one inner panel", 1, form.getComponentCount());
        // Active becomes the toggler. With Active false in the map, set leaves the other editors
        // disabled, and clicking the check box enables them.
        form.setToggler("Active");
        Map<String, Object> map = order();
        map.put("Active", Boolean.FALSE);
        form.set(map);
        assertFalse(symbol.getEditorComponent().isEnabled());

        JCheckBox toggler = (JCheckBox) ((Form.PropertyEditorInfo) form.getEditorInfos().get(0)).getEditor().getEditorComponent();
        toggler.doClick();
        assertTrue(symbol.getEditorComponent().isEnabled());

        // The dialog's content pane holds the form itself as its first component.
        JDialog dialog = FormEditorUtils.FormDialog.createDialog(new JPanel[] {form}, new JButton[] {new JButton("OK")});
        assertSame(form, ((JComponent) dialog.getContentPane()).getComponent(0));
        dialog.dispose();
    }
}
