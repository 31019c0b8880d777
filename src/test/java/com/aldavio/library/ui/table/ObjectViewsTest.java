/*
 * Tests three Swing views over orders held as plain maps: an ObjectTable bound to an
 * ObjectCollection, an ObjectTreeTable that nests rows under their parent, and an ObjectPanel that
 * shows one object's fields as labels. Orders are HashMaps built by order() and read through
 * MapProperty accessors named after the same keys. Table work runs on the event thread through
 * onEdt, which blocks until the body finishes. The tree test splits its steps over several onEdt
 * calls that share the table through a one-element array.
 */
package com.aldavio.library.ui.table;

import static org.junit.Assert.assertEquals;

import com.aldavio.library.format.NumberFormatter;
import com.aldavio.library.format.StringFormatter;
import com.aldavio.library.object.property.Property;
import com.aldavio.library.object.property.PropertyMap;
import com.aldavio.library.object.store.memory.ObjectCollection;
import com.aldavio.library.ui.ObjectPanel;
import com.aldavio.library.ui.table.tree.ObjectTreeTable;
import com.aldavio.library.ui.table.tree.TreeColumn;
import com.aldavio.library.ui.tree.ObjectTreeKeyProvider;
import com.aldavio.library.util.Util;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ObjectViewsTest {

    /**
     * These names match the keys order() fills; QTY is Long because order() boxes its long
     * quantity.
     */
    private static final Property ID = new Util.MapProperty("Id", String.class);
    private static final Property PARENT = new Util.MapProperty("Parent", String.class);
    private static final Property QTY = new Util.MapProperty("Qty", Long.class);

    /**
     * A null parent puts the order at the top level in the tree test.
     */
    private static Map<String, Object> order(String id, String parent, long qty) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Id", id);
        map.put("Parent", parent);
        map.put("Qty", qty);
        return map;
    }

    /**
     * invokeAndWait runs the body on the event thread and blocks the caller until it ends. The
     * one-element array carries a checked exception out of the anonymous Runnable, whose captured
     * locals must be final.
     */
    private static void onEdt(final ThrowingRunnable r) throws Exception {
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    r.run();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) {
            // Rethrown on the test thread so the original exception fails the test. Errors such as
            // failed assertions are not caught here; invokeAndWait reports them as an
            // InvocationTargetException instead.
            throw failure[0];
        }
    }

    /**
     * Like Runnable, but the body may throw checked exceptions.
     */
    interface ThrowingRunnable {
        void run() throws Exception;
    }

    @Test
    public void objectTableFollowsItsCollection() throws Exception {
        final ObjectCollection orders = new ObjectCollection(null, ID);
        orders.add(order("A", null, 10), null);
        orders.add(order("B", null, 20), null);
        onEdt(new ThrowingRunnable() {
            public void run() {
                // Columns follow the PropertyMap order, so column 0 is Id and column 1 is Qty.
                ObjectTable table = ObjectTable.createObjectTable(orders, new PropertyMap(new Property[] {ID, QTY}));
                assertEquals(2, table.getRowCount());
                assertEquals("Qty", table.getColumnName(1));

                // The collection changes after the table exists, so the row counts (3 after C is
                // added, 2 after B is removed) show that the table follows the collection.
                orders.add(order("C", null, 30), null);
                assertEquals(3, table.getRowCount());
                orders.update("A", Collections.singletonMap(QTY, 15L), null);
                orders.remove("B", null);
                assertEquals(2, table.getRowCount());
                // Rows are gathered by id instead of read by index, so the check does not depend
                // on row order after the update and removal.
                Map<Object, Object> shown = new HashMap<Object, Object>();
                for (int row = 0; row < table.getRowCount(); row++) {
                    shown.put(table.getValueAt(row, 0), table.getValueAt(row, 1));
                }
                assertEquals(15L, shown.get("A"));
                assertEquals(30L, shown.get("C"));
            }
        });
    }

    @Test
    public void objectTreeTableShowsChildrenUnderTheirParents() throws Exception {
        final ObjectCollection orders = new ObjectCollection(null, ID);
        orders.add(order("A", null, 10), null);
        // Holds the table across the separate onEdt calls below.
        final ObjectTreeTable[] table = new ObjectTreeTable[1];
        onEdt(new ThrowingRunnable() {
            public void run() {
                // A row nests under the row whose Id equals its Parent; A has a null parent, so it
                // is a root row.
                ObjectTreeKeyProvider keys = new ObjectTreeKeyProvider() {
                    public Object getKey(Object obj) {
                        return ID.getPropertyAccess().getValue(obj);
                    }

                    public Object getParentKey(Object obj) {
                        return PARENT.getPropertyAccess().getValue(obj);
                    }
                };
                // The TreeColumn shows the order id; the Qty column's setValue writes the edit
                // back into the order map.
                Column[] columns = new Column[] {new TreeColumn("Order") {
                    public Object getValue(Row row) {
                        return ID.getPropertyAccess().getValue(row.getObject());
                    }
                }, new Column("Qty", Long.class, true) {
                    public Object getValue(Row row) {
                        return QTY.getPropertyAccess().getValue(row.getObject());
                    }

                    public void setValue(Row row, Object value) {
                        QTY.getPropertyAccess().setValue(row.getObject(), value);
                    }
                }};
                table[0] = new ObjectTreeTable(keys, columns, null, null);
                table[0].getTreeTableModel().setObjectCollection(orders);
                // A1 is added after the collection is attached, so it reaches the tree through the
                // collection's change events.
                orders.add(order("A1", "A", 4), null);
            }
        });
        // Each check runs in a fresh invokeAndWait call, which is queued behind any event-thread
        // work posted by the previous block.
        onEdt(new ThrowingRunnable() {
            public void run() {
                // A starts collapsed, so A1 is hidden and only one row shows.
                assertEquals("only the top level shows", 1, table[0].getRowCount());
                table[0].getTree().expandRow(0);
            }
        });
        onEdt(new ThrowingRunnable() {
            public void run() {
                // With A expanded, row 0 is A and row 1 is A1, whose Qty is 4.
                assertEquals(2, table[0].getRowCount());
                assertEquals(4L, table[0].getValueAt(1, 1));
                orders.add(order("A2", "A", 6), null);
            }
        });
        onEdt(new ThrowingRunnable() {
            public void run() {
                // A2 joins under the expanded A as row 2.
                assertEquals(3, table[0].getRowCount());
                // Row 2, column 1 is A2's Qty; the check reads it back from the table and from the
                // stored map.
                table[0].setValueAt(8L, 2, 1);
                assertEquals("edits reach the object and the shown cell", 8L, table[0].getValueAt(2, 1));
                assertEquals(8L, ((Map<?, ?>) orders.lookupByKey("A2")).get("Qty"));
            }
        });
    }

    @Test
    public void objectPanelShowsTheFieldsOfItsObject() throws Exception {
        // LinkedHashMap keeps the fields in insertion order, so the labels come out as Id, its
        // value, Qty, its value.
        Map<ObjectPanel.Field, ObjectPanel.FieldRenderer> fields = new LinkedHashMap<ObjectPanel.Field, ObjectPanel.FieldRenderer>();
        fields.put(field("Id", String.class), new ObjectPanel.LabelFieldRenderer(new StringFormatter()));
        fields.put(field("Qty", Long.class), new ObjectPanel.LabelFieldRenderer(new NumberFormatter()));
        ObjectPanel panel = new ObjectPanel(new ObjectPanel.FieldManager(fields));
        panel.setObject(order("A", null, 1500));
        List<String> texts = labels(panel);
        assertEquals("A", texts.get(1));
        // A second setObject must replace the first object's values, not add to them.
        panel.setObject(order("B", null, 7));
        texts = labels(panel);
        assertEquals("Id", texts.get(0));
        assertEquals("B", texts.get(1));
        assertEquals("Qty", texts.get(2));
        // The expected text comes from a fresh NumberFormatter, so the test does not fix a number
        // format.
        assertEquals(new NumberFormatter().format(7L), texts.get(3));
    }

    /**
     * The field reads the map entry whose key is the field's name.
     */
    private static ObjectPanel.Field field(final String name, Class<?> type) {
        return new ObjectPanel.Field(name, name, type) {
            public Object getValue(Object object) {
                return ((Map<?, ?>) object).get(name);
            }
        };
    }

    /**
     * Collects JLabel texts depth first in component order. JLabel is tested first, so a label's
     * own children are never searched.
     */
    private static List<String> labels(Container container) {
        List<String> texts = new ArrayList<String>();
        for (Component c : container.getComponents()) {
            if (c instanceof JLabel) {
                texts.add(((JLabel) c).getText());
            } else if (c instanceof Container) {
                texts.addAll(labels((Container) c));
            }
        }
        return texts;
    }
}
