package com.aldavio.library.ui.table;

import java.awt.Color;

/** Provides colors for table rows. */
public interface ColorProvider {
    /**
     * @param row the row to provide colors for
     * @param column the column of the cell being colored
     * @return the background color for the row
     */
    public Color getBackgroundColor(Row row, Column column);
    
    /**
     * @param row the row to provide colors for
     * @param column the column of the cell being colored
     * @return the foreground color for the row
     */
    public Color getForegroundColor(Row row, Column column);
}
