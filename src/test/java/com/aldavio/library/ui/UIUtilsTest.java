/*
 * Checks that UIUtils.makeCompactGrid lays a panel out as a grid whose columns take their widest
 * cell and whose rows take their tallest, with the given start offsets and padding.
 */
package com.aldavio.library.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class UIUtilsTest {

    private static JLabel label(int width, int height) {
        JLabel label = new JLabel();
        label.setPreferredSize(new Dimension(width, height));
        return label;
    }

    @Test
    public void compactGridAlignsColumnsAndRowsToTheirLargestCell() {
        JPanel grid = new JPanel();
        grid.add(label(30, 10));
        grid.add(label(20, 25));
        grid.add(label(50, 15));
        grid.add(label(10, 10));
        // Lays out a 2 by 2 grid with initial x 3, initial y 4, x padding 5 and y padding 6. The
        // column widths are 50 and 20 and the row heights 25 and 15, and padding follows every
        // column and row.
        UIUtils.makeCompactGrid(grid, 2, 2, 3, 4, 5, 6);
        assertEquals(new Dimension(3 + 50 + 5 + 20 + 5, 4 + 25 + 6 + 15 + 6), grid.getPreferredSize());
        grid.setSize(grid.getPreferredSize());
        grid.doLayout();
        assertEquals(3 + 50 + 5, grid.getComponent(1).getX());
        assertEquals(3 + 50 + 5, grid.getComponent(3).getX());
        assertEquals(4 + 25 + 6, grid.getComponent(2).getY());
    }
}
