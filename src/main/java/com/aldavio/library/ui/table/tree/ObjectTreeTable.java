/*
 * Shows objects as a Swing tree table whose first column is a tree. An ObjectTreeTableModel
 * supplies the nodes, each holding a Row, and its column model supplies the Column objects that
 * give each cell its value. Setup in the constructor hides the root, strips the tree icons and
 * installs a tree renderer plus ObjectTreeTableLabelCellRenderer for the other cells. Both find
 * the Row through the tree node at a table row, because expanding or collapsing shifts row
 * numbers. An optional ColorProvider picks per-cell colors, and the tree renderer falls back to
 * the table's own colors when there is no provider or it returns null.
 */
package com.aldavio.library.ui.table.tree;

import com.aldavio.library.ui.UIUtils;
import com.aldavio.library.ui.table.ColorProvider;
import com.aldavio.library.ui.table.Column;
import com.aldavio.library.ui.table.ObjectTableLabelCellRenderer;
import com.aldavio.library.ui.table.Row;
import com.aldavio.library.ui.tree.ObjectTreeKeyProvider;
import com.aldavio.library.util.Filter;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree table whose rows are backed by the objects of an ObjectTreeTableModel
 * and described by its columns.
 */
 
public class ObjectTreeTable extends JTreeTable {

    private ObjectTreeTableModel treeTableModel;
    /**
     * May be null; the tree renderer then uses the table's colors, and the null is handed on
     * unchanged to ObjectTableLabelCellRenderer.colorRow.
     */
    private ColorProvider colorProvider;
    
    /**
     * Creates a new model from the key provider, columns and filter; the filter may be null, as in
     * main.
     */
    public ObjectTreeTable(ObjectTreeKeyProvider keyProvider, Column[] columns, Filter filter, ColorProvider colorProvider) {
        this(new ObjectTreeTableModel(keyProvider, columns, filter), colorProvider);
    }
    
    public ObjectTreeTable(ObjectTreeTableModel model) {
    	this(model, null);
    }

    /**
     * Keeps a typed reference to the model so callers get an ObjectTreeTableModel without casting;
     * the custom setup runs last because it reads this field, colorProvider and the tree built by
     * super.
     */
    public ObjectTreeTable(ObjectTreeTableModel model, ColorProvider colorProvider) {
        super(model);
        this.treeTableModel = model;
        this.colorProvider = colorProvider;
        setupCustomBehaviours();
    }
    
    public ObjectTreeTableModel getTreeTableModel() {
        return treeTableModel;
    }
    
    public ColorProvider getColorProvider() {
    	return colorProvider;
    }
    
    /**
     * Resolving a Column object to its Swing TableColumn is left to UIUtils, given this table and
     * the model's column model.
     */
    public TableColumn getTableColumn(Column column) {
    	return UIUtils.getTableColumn(this, getTreeTableModel().getColumnModel(), column);
    }
    
    /**
     * Selected cells keep the superclass coloring. Other cells are colored from the Row of the
     * node now shown at that row. The view column is converted to a model column so that reordered
     * columns still map to the right Column.
     */
    protected void colorTreeNode(Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    	if (isSelected) {
    		// We don't want to paint over any row when it is selected.
    		super.colorTreeNode(value, isSelected, hasFocus, row, column);
    	} else {
	    	DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) nodeForRow(row);
			Row rowObj = (Row) treeNode.getUserObject();
	    	int modelColumn = convertColumnIndexToModel(column);
	    	Column columnObj = treeTableModel.getColumnModel().getColumn(modelColumn);
	    	ObjectTableLabelCellRenderer.colorRow(this, getTree(), colorProvider, rowObj, columnObj);
    	}
    }

    /**
     * Called once, from the constructor.
     */
    private void setupCustomBehaviours() {
        setSurrendersFocusOnKeystroke(true);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // With the root hidden and root handles shown, objects with no parent key form the first
        // visible level, each with its own expand handle.
        getTree().setShowsRootHandles(true);
        getTree().setRootVisible(false);
        
        getTree().setCellRenderer(new DefaultTreeCellRenderer() {
        	{ 
        		setOpenIcon(null);
        		setClosedIcon(null);
        		setLeafIcon(null);
        	}
        	
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
					                                  boolean leaf, int row, boolean hasFocus) {
				Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
				Row rowObj = (Row) treeNode.getUserObject();
				// A Row with a null object, as createTreeNode makes for a null object, keeps the
				// default text and colors.
				if (rowObj.getObject() == null) {
					return c;
				}
				// The tree sits in model column 0, so its text comes from that Column rather than
				// from the node's toString; a null value keeps the text set by super.
				Column columnObj = treeTableModel.getColumnModel().getColumn(0);
				
		        Object columnValue = columnObj.getValue(rowObj);
		        if (columnValue != null) {
		            setText(columnValue.toString());
		        }
		        
	        	// Selection and non-selection colors get the same values so that selecting a row
	        	// does not change the look of a tree cell.
	        	Color bg = getBackground(rowObj, columnObj);
				setBackgroundNonSelectionColor(bg);
				setBackgroundSelectionColor(bg);
	        	Color fg = getForeground(rowObj, columnObj);
				setTextSelectionColor(fg);
				setTextNonSelectionColor(fg);
		        return c;
			}
			
			private Color getBackground(Row row, Column column) {
				if (colorProvider != null && row.getObject() != null) {
					Color bg = colorProvider.getBackgroundColor(row, column);
					if (bg != null) {
						return bg;
					}
				} 
				// No provider, a null object or a null color falls back to the table's background.
				return ObjectTreeTable.this.getBackground();
			}

			private Color getForeground(Row row, Column column) {
				if (colorProvider != null && row.getObject() != null) {
					Color bg = colorProvider.getForegroundColor(row, column);
					if (bg != null) {
						return bg;
					}
				} 
				return ObjectTreeTable.this.getForeground();
			}
        });
        
        // JTable picks a default renderer by walking up the column class, and it has built-in
        // entries for Number, Float and Double that would be found before Object. Registering all
        // four makes, for example, the Integer Size column and the Double Price column in main use
        // this renderer too.
        ObjectTreeTableLabelCellRenderer defaultCellRenderer = new ObjectTreeTableLabelCellRenderer();
        setDefaultRenderer(Object.class, defaultCellRenderer);
        setDefaultRenderer(Number.class, defaultCellRenderer);
        setDefaultRenderer(Float.class, defaultCellRenderer);
        setDefaultRenderer(Double.class, defaultCellRenderer);
        
        UIUtils.setupTableColumns(this, getTreeTableModel().getColumnModel());
    }
    

    /**
     * Simple test program.
     */
    public static void main(final String[] args) {
		// Swing components must be built on the event dispatch thread, so a call from any other
		// thread reschedules main there and returns.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(
				new Runnable() {
					
					public void run() {
						ObjectTreeTable.main(args);
					}
				}
			);
			return;
		}
		
        ObjectTreeKeyProvider keyProvider = new ObjectTreeKeyProvider() {
            public Object getKey(Object obj) {
                return obj;
            }
            
            // Gives three levels under the hidden root: 1, 2 and 3 are top-level; 11, 22 and 33
            // sit under 2; 111, 222 and 333 under 3; 1111, 2222 and 3333 under 11. For 222 the
            // test above 1000 fails and the test above 100 passes, so its parent is 3.
            public Object getParentKey(Object child) {
            	// Create a weird tree.
                Integer i = (Integer) child;
                if (i.intValue() > 1000) {
                    return new Integer(11);
                }
                if (i.intValue() > 100) {
                    return new Integer(3);
                }
                if (i.intValue() > 10) {
                    return new Integer(2);
                }
                return null;
            }
        };

        Column[] columns = new Column[] {
        	new TreeColumn("Tree") {
                public Object getValue(Row row) {
                    return (Integer) row.getObject();
                }        		
            },
            new Column("OrderId", String.class) {
                public Object getValue(Row row) {
                    Integer obj = (Integer) row.getObject();
                    return "Order " + obj;
                }
            },
            new Column("Size", Integer.class) {
                public Object getValue(Row row) {
                    return (Integer) row.getObject();
                }
            },
            new Column("Price", Double.class) {
                public Object getValue(Row row) {
                    Integer obj = (Integer) row.getObject();
                    return new Double(obj.doubleValue() + obj.doubleValue()/10);
                }
            },
        };

        // Price, the Double column, is blue on yellow in every row. Other cells get a background
        // only for objects 2, 11 and 22, and the tree column's text is orange.
        ColorProvider colorProvider = new ColorProvider() {

			public Color getBackgroundColor(Row row, Column column) {
				if (column.getType() == Double.class) {
					return Color.YELLOW;
				}
				Integer obj = (Integer) row.getObject();
                switch (obj.intValue()) {
                case 2: return Color.RED;
                case 11: return Color.GREEN;
                case 22: return Color.CYAN;
                default: return null;
                }
			}

			public Color getForegroundColor(Row row, Column column) {
				if (column.getType() == Double.class) {
					return Color.BLUE;
				}
				if (column instanceof TreeColumn) {
					return Color.ORANGE;
				}
				return null;
			}}; 		
        
        final ObjectTreeTable table = new ObjectTreeTable(keyProvider, columns, null, colorProvider);
        
        Collection collection = Arrays.asList(new Integer[] {
                new Integer(1), 
                new Integer(2), new Integer(3), 
                new Integer(11), new Integer(22), new Integer(33),
                new Integer(111), new Integer(222), new Integer(333),
                new Integer(1111), new Integer(2222), new Integer(3333),
        });
        
        table.getTreeTableModel().setCollection(collection);
        table.setRowSelectionAllowed(false);
       
        JScrollPane scrollPane = new JScrollPane(table);
        JFrame frame = new JFrame("ObjectTable Test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(scrollPane);
        frame.pack();        
        frame.setVisible(true);
        
        // A Swing Timer repeats by default, so every five seconds this prints a message and asks
        // the model to refresh key 4, which is not in the collection.
        new Timer(5000, new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		System.out.println("Time out");
        		table.getTreeTableModel().refresh(new Integer(4));
        	}
        }).start();
    }
}
