/*
 * Shared Swing look-and-feel constants for the import UI: file filters for open dialogs, icons,
 * borders and fonts, grouped into nested interfaces. Every field is an implicitly static final
 * constant, so each nested interface builds all its values once, the first time any of its fields
 * is read. After that, every caller shares the same Icon, Border, Font and FileFilter instances.
 * TEXT_FILE_FILTERS puts the CSV filter first, so that filter comes before the text and all-files
 * filters.
 */
package com.aldavio.library.dataimport.common.ui;

import com.indigo.neuron.gui.ExtensionFileFilter;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.filechooser.FileFilter;

public interface UIProperties {
    /** Name of available item to customize. */
    String CUSTOMIZE_ITEM = "[Customize...]";
    
    /** Space between table cells. */
    int COLUMN_MARGIN = 6;
    
    /** Default max line length for text viewer label's. */
    int DEFAULT_LINE_LENGTH = 72;
    
    /** Default file filter for comma separated value files. */
    FileFilter DEFAULT_FILTER = new ExtensionFileFilter("Comma separated value files (*.csv)", new String[] { ".csv" });
    
    /** Default file filters for handling text files. */
    FileFilter[] TEXT_FILE_FILTERS = {
            DEFAULT_FILTER,
            new ExtensionFileFilter("Text files (*.txt)", new String[] { ".txt" }),
            new ExtensionFileFilter("All files (*.*)", new String[] { ".*" })};
    
    /**
     * Icons are loaded in one pass when IMAGES is first touched. Most come through
     * UIMethods.loadAsIcon by path; the "images/" group resolves relative to UIProperties.class.
     */
    public interface IMAGES {
        Icon DOWN_ARROW_ICON = UIMethods.loadAsIcon("icons/down_arrow.png");
        Icon GEAR_ICON = UIMethods.loadAsIcon("icons/16x16/gear.png");
        Icon LOAD_ICON = UIMethods.loadAsIcon("icons/16x16/folder_into.png");
        Icon PREVIEW_ICON = UIMethods.loadAsIcon("icons/16x16/view.png");
        Icon DELETE_ICON = UIMethods.loadAsIcon("icons/16x16/delete.png");
        Icon DELETE_2_ICON = UIMethods.loadAsIcon("icons/delete.gif");
        
        Icon NULL_ICON = UIMethods.loadAsIcon("icons/null_16x16_icon.gif");
        
        Icon CLEAR_ICON = UIMethods.loadAsIcon("icons/clear.gif");
        Icon ADD_ICON = UIMethods.loadAsIcon("icons/add.gif");
        Icon ADD_SPECIAL_ICON = UIMethods.loadAsIcon("icons/16x16/wrench.png");
        Icon LOAD_POSITIONS_ICON = UIMethods.loadAsIcon("icons/16x16/box_into.png");
        Icon AUTO_FILTERING_ICON = UIMethods.loadAsIcon("icons/16x16/funnel_new.png");
        Icon COPY_ICON = UIMethods.loadAsIcon("icons/copy.gif");
        Icon EXIT_ICON = UIMethods.loadAsIcon("icons/16x16/exit.png");
        
        Icon SOURCE_COLUMN_ICON = UIMethods.loadAsIcon("icons/16x16/bullet_ball_glass_red.png");
        Icon TARGET_COLUMN_ICON = UIMethods.loadAsIcon("icons/16x16/bullet_ball_glass_green.png");
        Icon OK_ICON = UIMethods.loadAsIcon("icons/ok.gif");
        Icon SAVE_ICON = UIMethods.loadAsIcon("icons/16x16/disk_blue.png");
        Icon RENAME_COLUMNS_ICON = UIMethods.loadAsIcon("icons/16x16/redo.png");
        Icon MERGE_COLUMNS_ICON = UIMethods.loadAsIcon("icons/16x16/logic_and.png");
        Icon ALL_ICON = UIMethods.loadAsIcon("icons/all.gif");
        Icon NONE_ICON = UIMethods.loadAsIcon("icons/none.gif");
        
        /**
         * AbstractDetailsDialog checks this field for null and falls back to the look-and-feel
         * warning icon, so code reading these icons should allow for a missing one.
         */
        Icon LARGE_WARNING_ICON = UIMethods.loadIconFromResource(UIProperties.class, "images/warning32x32.png"); 
        Icon WARNING_ICON = UIMethods.loadIconFromResource(UIProperties.class, "images/warning.png");
        Icon TRANSFORM_ICON = UIMethods.loadIconFromResource(UIProperties.class, "images/transform.png");
        Icon REQUIRED_PROPERTY_ICON = UIMethods.loadIconFromResource(UIProperties.class, "images/required.png");
        Icon CHECK_ICON = UIMethods.loadAsIcon("icons/16x16/check.png");
    }
    
    /**
     * Both borders are read from UIManager once, when this interface initializes. A look and feel
     * installed afterwards will not change them.
     */
    public interface BORDERS {
        public static final Border TABLE_HEADER_BORDER = UIManager.getBorder("TableHeader.cellBorder");
        public static final Border TOOL_TIP_BORDER = UIManager.getBorder("ToolTip.border");
    }
    
    /**
     * Every font shares the one family name and differs only in style and point size.
     */
    public interface FONTS {
        /** Font name. */
        String FONT_NAME = "Tahoma";
        
        /** Component fonts. */
        Font ITALIC_10_FONT = new Font(FONT_NAME, Font.ITALIC, 10);
        /**
         * The size-10 fonts sit below the 11-point default component size, for secondary text.
         */
        Font PLAIN_10_FONT = new Font(FONT_NAME, Font.PLAIN, 10);
        Font DEFAULT_COMPONENT_FONT = new Font(FONT_NAME, Font.PLAIN, 11);
        Font BOLD_11_FONT = new Font(FONT_NAME, Font.BOLD, 11);
        Font BOLD_12_FONT = new Font(FONT_NAME, Font.BOLD, 12);
        Font BOLD_14_FONT = new Font(FONT_NAME, Font.BOLD, 14);
    }
}
