/*
 * Stand-in for JIDE's com.jidesoft.combobox.TreeExComboBox (commercial, not served): a combo box
 * whose popup is a tree; choosing a node that isValidSelection accepts (by default any node)
 * selects the node's user object.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeExComboBox extends ExComboBox {

    private static final long serialVersionUID = 1L;

    private TreeModel treeModel = new DefaultTreeModel(new DefaultMutableTreeNode());

    public TreeExComboBox() {
        super();
        initComponent();
    }

    public TreeExComboBox(TreeModel treeModel) {
        this();
        setTreeModel(treeModel);
    }

    public void setTreeModel(TreeModel treeModel) {
        this.treeModel = treeModel;
    }

    public TreeModel getTreeModel() {
        return treeModel;
    }

    /** Called on the popup's tree before it is shown. */
    protected void setupTree(JTree tree) {
    }

    /** Whether the node at the path may be chosen. */
    protected boolean isValidSelection(TreePath path) {
        return path != null;
    }

    @Override
    public PopupPanel createPopupComponent() {
        final JTree tree = new JTree(treeModel);
        setupTree(tree);
        PopupPanel panel = new PopupPanel(new BorderLayout());
        panel.setNeedButtons(false);
        panel.add(new JScrollPane(tree), BorderLayout.CENTER);
        panel.setDefaultFocusComponent(tree);
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (path != null && isValidSelection(path)) {
                    hidePopup();
                    Object node = path.getLastPathComponent();
                    setSelectedItem(node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : node);
                }
            }
        });
        return panel;
    }
}
