/*
 * Stand-in for JIDE's com.jidesoft.tree.TreeUtils (commercial, not served): expanding and
 * collapsing whole trees or subtrees, and saving / restoring which rows are expanded.
 */
package com.jidesoft.tree;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public final class TreeUtils {

    private TreeUtils() {
    }

    /** Expands (or collapses) every node of the tree. */
    public static void expandAll(JTree tree, boolean expand) {
        Object root = tree.getModel().getRoot();
        if (root != null) {
            expandAll(tree, new TreePath(root), expand);
        }
    }

    /** Expands (or collapses) the node at the path and every node below it. */
    public static void expandAll(JTree tree, TreePath path, boolean expand) {
        if (path == null) {
            return;
        }
        TreeModel model = tree.getModel();
        Object node = path.getLastPathComponent();
        for (int i = 0; i < model.getChildCount(node); i++) {
            Object child = model.getChild(node, i);
            if (!model.isLeaf(child)) {
                expandAll(tree, path.pathByAddingChild(child), expand);
            }
        }
        if (expand) {
            tree.expandPath(path);
        } else {
            tree.collapsePath(path);
        }
    }

    /**
     * The expanded rows from the given row down, relative to it, as comma-separated numbers
     * ("0,2,5"); loadExpansionState expands them again in the same order.
     */
    public static String saveExpansionState(JTree tree, int row) {
        StringBuilder state = new StringBuilder();
        for (int r = row; r < tree.getRowCount(); r++) {
            if (tree.isExpanded(r)) {
                if (state.length() > 0) {
                    state.append(',');
                }
                state.append(r - row);
            }
        }
        return state.toString();
    }

    public static void loadExpansionState(JTree tree, int row, String state) {
        if (state == null || state.length() == 0) {
            return;
        }
        for (String token : state.split(",")) {
            tree.expandRow(row + Integer.parseInt(token.trim()));
        }
    }

    /** Expands each path given. */
    public static void loadExpansionStateByTreePath(JTree tree, Enumeration<TreePath> paths) {
        while (paths.hasMoreElements()) {
            tree.expandPath(paths.nextElement());
        }
    }
}
