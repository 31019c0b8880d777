/*
 * Stand-in for JIDE's com.jidesoft.tree.QuickTreeFilterField (commercial, not served): a text
 * field that filters a tree. getDisplayTreeModel() is a view of the source model that keeps the
 * nodes whose text contains the filter (ignoring case), their ancestors and their descendants;
 * the field's tree is switched to that model. Typing applies the filter at once.
 */
package com.jidesoft.tree;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class QuickTreeFilterField extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JTextField textField = new JTextField(15);
    private final FilteredTreeModel displayModel = new FilteredTreeModel();
    private JTree tree;

    public QuickTreeFilterField() {
        this(new DefaultTreeModel(null));
    }

    public QuickTreeFilterField(TreeModel model) {
        super(new BorderLayout());
        add(textField, BorderLayout.CENTER);
        setTreeModel(model);
        textField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                applyFilter(textField.getText());
            }

            public void removeUpdate(DocumentEvent e) {
                applyFilter(textField.getText());
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    public JTextField getTextField() {
        return textField;
    }

    public TreeModel getTreeModel() {
        return displayModel.source;
    }

    public void setTreeModel(TreeModel model) {
        displayModel.setSource(model);
    }

    /** The filtered view of the source model, to be shown by the tree. */
    public TreeModel getDisplayTreeModel() {
        return displayModel;
    }

    public JTree getTree() {
        return tree;
    }

    /** The tree that shows the filtered model; it is given the display model. */
    public void setTree(JTree tree) {
        this.tree = tree;
        if (tree != null && tree.getModel() != displayModel) {
            tree.setModel(displayModel);
        }
    }

    public String getSearchingText() {
        return textField.getText();
    }

    public void applyFilter() {
        applyFilter(textField.getText());
    }

    public void applyFilter(String filter) {
        displayModel.setFilter(filter);
    }

    /** The filtered view: the same node objects as the source, only fewer of them. */
    private static final class FilteredTreeModel implements TreeModel, TreeModelListener {

        private TreeModel source;
        private String filter = "";
        private final Map<Object, List<Object>> visibleChildren = new HashMap<Object, List<Object>>();
        private final EventListenerList listeners = new EventListenerList();

        void setSource(TreeModel model) {
            if (source != null) {
                source.removeTreeModelListener(this);
            }
            source = model;
            if (source != null) {
                source.addTreeModelListener(this);
            }
            refilter();
        }

        void setFilter(String text) {
            filter = text == null ? "" : text.trim().toLowerCase();
            refilter();
        }

        private void refilter() {
            visibleChildren.clear();
            Object root = getRoot();
            if (root != null) {
                collect(root, filter.length() == 0);
            }
            fireStructureChanged();
        }

        /** Records the visible children of the node; true when the node or a descendant matches. */
        private boolean collect(Object node, boolean keepAll) {
            boolean matches = keepAll || String.valueOf(node).toLowerCase().contains(filter);
            List<Object> children = new ArrayList<Object>();
            for (int i = 0; i < source.getChildCount(node); i++) {
                Object child = source.getChild(node, i);
                if (collect(child, matches)) {
                    children.add(child);
                }
            }
            visibleChildren.put(node, children);
            return matches || !children.isEmpty();
        }

        private List<Object> children(Object parent) {
            List<Object> children = visibleChildren.get(parent);
            return children != null ? children : new ArrayList<Object>();
        }

        public Object getRoot() {
            return source == null ? null : source.getRoot();
        }

        public Object getChild(Object parent, int index) {
            return children(parent).get(index);
        }

        public int getChildCount(Object parent) {
            return children(parent).size();
        }

        public boolean isLeaf(Object node) {
            return source.isLeaf(node);
        }

        public void valueForPathChanged(TreePath path, Object newValue) {
            source.valueForPathChanged(path, newValue);
        }

        public int getIndexOfChild(Object parent, Object child) {
            return children(parent).indexOf(child);
        }

        public void addTreeModelListener(TreeModelListener l) {
            listeners.add(TreeModelListener.class, l);
        }

        public void removeTreeModelListener(TreeModelListener l) {
            listeners.remove(TreeModelListener.class, l);
        }

        private void fireStructureChanged() {
            Object root = getRoot();
            TreeModelEvent event = new TreeModelEvent(this, root == null ? (TreePath) null : new TreePath(root));
            for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
                l.treeStructureChanged(event);
            }
        }

        public void treeNodesChanged(TreeModelEvent e) {
            refilter();
        }

        public void treeNodesInserted(TreeModelEvent e) {
            refilter();
        }

        public void treeNodesRemoved(TreeModelEvent e) {
            refilter();
        }

        public void treeStructureChanged(TreeModelEvent e) {
            refilter();
        }
    }
}
