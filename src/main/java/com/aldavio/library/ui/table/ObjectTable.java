/*
 * A JTable whose model is an ObjectTableModel, with factory methods that build one column per
 * property of a PropertyMap, bind the table to an ObjectCollection and wrap it in a non-modal
 * dialog. The four-argument constructor builds the model, stores the ColorProvider and installs
 * the shared label renderer, so cells are formatted and colored per row and column. Closing the
 * dialog unregisters the model's listeners before disposing it. main shows a demo table over three
 * Integer objects.
 */
package com.aldavio.library.ui.table;

import com.aldavio.library.object.ObjectKeyProvider;
import com.aldavio.library.object.property.Property;
import com.aldavio.library.object.property.PropertyMap;
import com.aldavio.library.object.store.memory.ObjectCollection;
import com.aldavio.library.ui.UIUtils;
import com.aldavio.library.util.Filter;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

public class ObjectTable extends JTable {
    private ColorProvider colorProvider;
    
    /**
     * The provider is stored only after the delegating constructor returns, and the custom
     * renderers are installed only here; a table built with the one-argument constructor keeps
     * JTable's default renderers and a null provider.
     */
    public ObjectTable(ObjectKeyProvider keyProvider, Column[] columns, Filter filter, ColorProvider colorProvider) {
        this(new ObjectTableModel(keyProvider, columns, filter));
        this.colorProvider = colorProvider;
        setupCustomBehaviours();
    }
    
    public ObjectTable(ObjectTableModel model) {
        super(model);
        // With auto-resize off, columns keep their own widths, and a wider table scrolls
        // horizontally inside a JScrollPane.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setSurrendersFocusOnKeystroke(true);
    }
    
    public ObjectTableModel getTableModel() {
        return (ObjectTableModel)getModel();
    }
    
    public TableColumn getTableColumn(Column column) {
        return UIUtils.getTableColumn(this, getTableModel().getColumnModel(), column);
    }
    
    public ColorProvider getRowColorProvider() {
        return colorProvider;
    }
    
    private void setupCustomBehaviours() {
        // Number, Float and Double are registered separately because JTable ships its own default
        // renderers for those classes, which would otherwise win over the Object entry for such
        // columns; Integer columns resolve through Number.
        setDefaultRenderer(Object.class, ObjectTableLabelCellRenderer.getSharedInstance());
        setDefaultRenderer(Number.class, ObjectTableLabelCellRenderer.getSharedInstance());
        setDefaultRenderer(Float.class, ObjectTableLabelCellRenderer.getSharedInstance());
        setDefaultRenderer(Double.class, ObjectTableLabelCellRenderer.getSharedInstance());
        UIUtils.setupTableColumns(this, getTableModel().getColumnModel());
    }
    
    /**
     * Each property becomes a PropertyColumn named and keyed by the property name; with no filter
     * and no color provider, the renderer falls back to the table's own colors.
     */
    public static ObjectTable createObjectTable(ObjectCollection collection, PropertyMap propertyMap) {
        List<Column> columns = new ArrayList<Column>();
        for (Property p : propertyMap.getProperties()) {
            columns.add(new PropertyColumn(p));
        }
        ObjectTable table = new ObjectTable(collection.getKeyProvider(), columns.toArray(new Column[columns.size()]), null, null);
        // The collection is bound after construction, so rows arrive through the model's view
        // model rather than in the constructor.
        table.getTableModel().setObjectCollection(collection);
        table.setRowSelectionAllowed(false);
        return table;
    }
    
    public static JDialog createObjectTableDialog(String title, Frame parent, ObjectCollection collection, PropertyMap propertyMap) {
        final ObjectTable table = createObjectTable(collection, propertyMap);
        JScrollPane scrollPane = new JScrollPane(table);
        final JDialog dialog = new JDialog(parent, title, false);
        dialog.getContentPane().add(scrollPane);
        dialog.setLocationRelativeTo(parent);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Only closing the window takes this path; disposing the dialog in some other way
                // skips unregistering the model's listeners.
                table.getTableModel().unregisterListeners();
                dialog.dispose();
            }
        });
        dialog.pack();
        return dialog;
    }
    
    public static void main(String[] args) {
        // Swing components must be built on the event dispatch thread, so a call from any other
        // thread schedules itself there and returns at once.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ObjectTable.main(args);
                }
            });
            return;
        }
        
        // An identity key provider: each Integer object serves as its own key.
        ObjectKeyProvider keyProvider = new ObjectKeyProvider() {
            public Object getKey(Object obj) {
                return obj;
            }
        };
        
        Column[] columns = new Column[] {
            new Column("OrderId", String.class) {
                public Object getValue(Row row) {
                    Integer obj = (Integer)row.getObject();
                    return "Order " + obj;
                }
            },
            new Column("Size", Integer.class) {
                public Object getValue(Row row) {
                    return (Integer)row.getObject();
                }
            },
            new Column("Price", Double.class) {
                public Object getValue(Row row) {
                    Integer obj = (Integer)row.getObject();
                    // The price is the value plus a tenth of it, so object 2 shows 2.2.
                    return new Double(obj.doubleValue() + obj.doubleValue()/10);
                }
            }
        };
        
        ColorProvider colorProvider = new ColorProvider() {
            public Color getBackgroundColor(Row row, Column column) {
                // The Double column, Price, is always yellow on blue; other cells get a red
                // background only in the row for object 2, and null otherwise, which resets them
                // to the table's colors.
                if (column.getType() == Double.class) {
                    return Color.YELLOW;
                } else {
                    Integer obj = (Integer)row.getObject();
                    return obj.intValue() == 2 ? Color.RED : null;
                }
            }
            
            public Color getForegroundColor(Row row, Column column) {
                if (column.getType() == Double.class) {
                    return Color.BLUE;
                } else {
                    return null;
                }
            }
        };
        
        ObjectTable table = new ObjectTable(keyProvider, columns, null, colorProvider);
        // setCollection passes the three Integers through the view model, which creates and
        // appends one Row per object.
        Collection collection = Arrays.asList(new Integer[] { new Integer(1), new Integer(2), new Integer(3) });
        table.getTableModel().setCollection(collection);
        table.setRowSelectionAllowed(false);
        JScrollPane scrollPane = new JScrollPane(table);
        
        JFrame frame = new JFrame("ObejctTable Test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(scrollPane);
        frame.pack();
        frame.setVisible(true);
    }
}
