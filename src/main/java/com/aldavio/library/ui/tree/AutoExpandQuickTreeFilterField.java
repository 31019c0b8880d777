/*
 * A filter field for a tree that, while auto-expand is on, expands the whole tree when a non-empty
 * filter is applied and restores an earlier expansion snapshot when the filter is cleared. The
 * snapshot is taken in setTree and again by the document listener on the field's own text whenever
 * an insertion fills a previously empty field. applyFilter then either collapses the tree and
 * reloads that snapshot or expands everything. Switching auto-expand on or off adds or removes
 * this object as the document listener.
 */
package com.aldavio.library.ui.tree;

import com.indigo.utils.StringUtils;
import com.jidesoft.tree.QuickTreeFilterField;
import com.jidesoft.tree.TreeUtils;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreeModel;

public class AutoExpandQuickTreeFilterField extends QuickTreeFilterField implements DocumentListener {
    private static final long serialVersionUID = 1L;

    /**
     * Starts true, so the one-argument constructors given false still flip it in
     * setEnableAutoExpand.
     */
    private boolean enableAutoExpand = true;
    /**
     * Expansion snapshot from row 0, or null when there is no tree.
     */
    private String expansionState = null;

    public AutoExpandQuickTreeFilterField() {
        super();
        addDocumentListener();
    }

    public AutoExpandQuickTreeFilterField(TreeModel model) {
        super(model);
        addDocumentListener();
    }

    public AutoExpandQuickTreeFilterField(boolean enableAutoExpand) {
        super();
        if (enableAutoExpand) {
            addDocumentListener();
        }
        setEnableAutoExpand(enableAutoExpand);
    }

    public AutoExpandQuickTreeFilterField(TreeModel model, boolean enableAutoExpand) {
        super(model);
        if (enableAutoExpand) {
            addDocumentListener();
        }
        setEnableAutoExpand(enableAutoExpand);
    }

    private void addDocumentListener() {
        JTextField textField = getTextField();
        textField.getDocument().addDocumentListener(this);
    }

    private void removeDocumentListener() {
        JTextField textField = getTextField();
        textField.getDocument().removeDocumentListener(this);
    }

    public void setTree(JTree tree) {
        super.setTree(tree);
        if(tree == null) {
            expansionState = null;
        }
        else {
            // Snapshot the expansion below row 0 so clearing a later filter can return to it.
            expansionState = TreeUtils.saveExpansionState(tree, 0);
        }
    }

    public void setEnableAutoExpand(boolean enableAutoExpand) {
        // Only a real change touches the listener, so repeated calls never register it twice.
        if(this.enableAutoExpand != enableAutoExpand) {
            this.enableAutoExpand = enableAutoExpand;
            if(enableAutoExpand) {
                addDocumentListener();
            }
            else {
                removeDocumentListener();
            }
        }
    }

    public boolean isEnableAutoExpand() {
        return enableAutoExpand;
    }

    public void applyFilter(String filter) {
        super.applyFilter(filter);

        if(enableAutoExpand) {
            JTree tree = getTree();
            if(tree != null) {
                // Collapse everything under the first row before reloading the snapshot, so nodes
                // opened only by filtering do not stay open.
                if(StringUtils.isNullOrEmpty(filter) && expansionState != null) {
                    TreeUtils.expandAll(tree, tree.getPathForRow(0), false);
                    TreeUtils.loadExpansionState(tree, 0, expansionState);
                }
                else {
                    TreeUtils.expandAll(tree, true);
                }
            }
        }
    }

    public void insertUpdate(DocumentEvent e) {
        // if it is the first doc change, then record the expansion state
        int l1 = e.getLength();
        int l2 = e.getDocument().getLength();
        // Equal lengths mean the insert filled an empty field: typing "a" into an empty field
        // gives 1 == 1 and saves a snapshot, while a following "b" gives 1 vs 2 and does not.
        if(l1 == l2) {
            JTree tree = getTree();
            if(tree != null) {
                expansionState = TreeUtils.saveExpansionState(tree, 0);
            }
            else {
                expansionState = null;
            }

        }
    }

    /**
     * Deletions leave the snapshot alone, so erasing the filter restores the state from before
     * typing began.
     */
    public void removeUpdate(DocumentEvent e) {
    }

    public void changedUpdate(DocumentEvent e) {
    }
}
