/*
 * A panel with two thin icon buttons that collapse or expand a given JTree, acting on the selected
 * paths if any and on the whole tree otherwise. The panel listens to both buttons itself.
 * Collapsing is skipped when the top visible level is already collapsed. Afterwards, unless
 * collapseVisibleRoot is set, the root, and when the root is hidden its single child, are expanded
 * again.
 */
package com.aldavio.library.ui.tree;

import com.indigo.utils.gui.ButtonUtil;
import com.indigo.utils.gui.ImageLoader;
import com.jidesoft.tree.TreeUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeExpandCollapsePanel extends JPanel implements ActionListener {

    private static final long serialVersionUID = 1L;

    private JButton collapseButton = null;
    private JButton expandButton = null;
    private JTree tree = null;
    /**
     * When true, a collapse may leave the root (or the single child of a hidden root) collapsed.
     */
    private boolean collapseVisibleRoot;

    public TreeExpandCollapsePanel(JTree tree) throws IllegalArgumentException {
        this(tree, false);
    }

    public TreeExpandCollapsePanel(JTree tree, boolean collapseVisibleRoot) throws IllegalArgumentException {
        super(new GridBagLayout());

        // Rejected early because actionPerformed reads this tree on every click.
        if (tree == null) {
            throw new IllegalArgumentException("Tree cannot be null");
        }

        this.tree = tree;
        this.collapseVisibleRoot = collapseVisibleRoot;

        createButtons();
    }

    private void createButtons() {
        collapseButton = new JButton(ImageLoader.loadAsIcon("images/collapseall.gif"));
        ButtonUtil.makeThin(collapseButton);

        expandButton = new JButton(ImageLoader.loadAsIcon("images/expandall.gif"));
        ButtonUtil.makeThin(expandButton);

        collapseButton.addActionListener(this);
        expandButton.addActionListener(this);

        GridBagConstraints gbc = new GridBagConstraints();
        // The same constraints are reused, so both buttons get weight .5; the expand button adds a
        // 4-pixel left gap.
        gbc.weightx = .5;
        add(collapseButton, gbc);

        gbc.insets = new Insets(0, 4, 0, 0);
        add(expandButton, gbc);
    }

    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        // Read once here; with a selection, either button acts only on the selected subtrees.
        TreePath[] paths = tree.getSelectionPaths();

        if (source == collapseButton) {
            //only collapse if the top visible level is not already collapsed
            Object root = tree.getModel().getRoot();
            TreePath rootPath = new TreePath(root);
            boolean performOperation = true;

            // With a visible root, a collapsed root means nothing to do; with a hidden root the
            // same holds only when it has exactly one child and that child is collapsed. A hidden
            // root with several children always proceeds.
            if (tree.isRootVisible()) {
                if (tree.isCollapsed(rootPath)) {
                    performOperation = false;
                }
            } else {
                if ((tree.getModel().getChildCount(root) == 1)
                        && (tree.isCollapsed(new TreePath(new Object[]{root, tree.getModel().getChild(root, 0)})))) {
                    performOperation = false;
                }
            }

            if (performOperation) {
                //the expand and collapse all methods have different behaviour based on the root node's visibility
                if (paths != null && paths.length > 0) {
                    for (TreePath path : paths) {
                        TreeUtils.expandAll(tree, path, false);
                    }
                } else {
                    // Collapses the root and all descendants.
                    TreeUtils.expandAll(tree, rootPath, false);
                    // A hidden root is expanded again here so its children remain as the top rows.
                    if (!tree.isRootVisible()) {
                        Vector<TreePath> treePath = new Vector<TreePath>();
                        treePath.add(rootPath);
                        TreeUtils.loadExpansionStateByTreePath(tree, treePath.elements());
                    }
                }
                //unless the root may be collapsed, keep it expanded, and also its only child when the root is hidden
                if (!collapseVisibleRoot) {
                    Vector<TreePath> treePath = new Vector<TreePath>();
                    treePath.add(rootPath);
                    TreeUtils.loadExpansionStateByTreePath(tree, treePath.elements());
                    // For example, a hidden root whose only child is a folder gets that folder
                    // expanded too, so its children remain visible after the collapse.
                    if ((tree.getModel().getChildCount(root) == 1) && !tree.isRootVisible()) {
                        Vector<TreePath> nextLevelTreePath = new Vector<TreePath>();
                        nextLevelTreePath.add(new TreePath(new Object[]{root, tree.getModel().getChild(root, 0)}));
                        TreeUtils.loadExpansionStateByTreePath(tree, nextLevelTreePath.elements());
                    }
                }
            }
        } else {
            // Any source other than the collapse button is treated as the expand button.
            if (paths != null && paths.length > 0) {
                for (TreePath path : paths) {
                    TreeUtils.expandAll(tree, path, true);
                }
            } else {
                // With nothing selected, every node in the tree is expanded.
                TreeUtils.expandAll(tree, true);
            }
        }
    }
}
