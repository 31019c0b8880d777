/*
 * Checks that TreeExpandCollapsePanel's two buttons expand every node of a JTree and collapse it
 * back to the root's children. fruitModel builds a fixed tree of one root, two branches and three
 * leaves, so the expected row counts follow from its shape.
 */
package com.aldavio.library.ui.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Test;

public class TreeHelpersTest {

    /**
     * Root has fruit (apple, pear) and veg (leek): six nodes in all.
     */
    private static DefaultTreeModel fruitModel() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        DefaultMutableTreeNode fruit = new DefaultMutableTreeNode("fruit");
        DefaultMutableTreeNode veg = new DefaultMutableTreeNode("veg");
        fruit.add(new DefaultMutableTreeNode("apple"));
        fruit.add(new DefaultMutableTreeNode("pear"));
        veg.add(new DefaultMutableTreeNode("leek"));
        root.add(fruit);
        root.add(veg);
        return new DefaultTreeModel(root);
    }

    @Test
    public void expandCollapsePanelOpensAndClosesTheWholeTree() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JTree tree = new JTree(fruitModel());
                TreeExpandCollapsePanel panel = new TreeExpandCollapsePanel(tree);
                // The test takes collapse as the panel's first child and expand as its second.
                JButton collapse = (JButton) panel.getComponent(0);
                JButton expand = (JButton) panel.getComponent(1);
                expand.doClick();
                // Fully expanded, all six nodes are rows: root, fruit, apple, pear, veg, leek.
                assertEquals(6, tree.getRowCount());
                collapse.doClick();
                assertTrue("the visible root stays open", tree.isExpanded(0));
                // Collapsed with the root still open: root, fruit and veg, so three rows.
                assertEquals(3, tree.getRowCount());
            }
        });
    }
}
