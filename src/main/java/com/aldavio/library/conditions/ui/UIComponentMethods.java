/*
 * Static helpers that build and drive Swing and JIDE widgets for the conditions UI. Buttons get
 * one fixed look. Button panels wrap a JIDE ButtonPanel in a padded BorderLayout panel. Icons are
 * loaded from under an "images/" prefix. Table editing is ended in both tables of a
 * TableScrollPane, always on the event dispatch thread, and groups of components can be enabled or
 * disabled together.
 */
package com.aldavio.library.conditions.ui;

import com.indigo.utils.gui.ImageLoader;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.swing.JideButton;
import com.aldavio.library.conditions.util.ConditionConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

public abstract class UIComponentMethods
{

    /**
     * A null action still yields a styled button, just one with no action bound to it.
     */
    public static JButton createButton(final AbstractAction action)
    {
        final JideButton button = new JideButton();
        if (action != null)
        {
            button.setAction(action);
        }
        configureButton(button);
        return button;
    }

    /**
     * Uses the default alignment from ConditionConstants and passes no help button to the
     * three-argument form.
     */
    public static Container createButtonPanel(final JButton... buttons)
    {
        return createButtonPanel(ConditionConstants.DEFAULT_BUTTON_ALIGNMENT, null, buttons);
    }

    public static Container createButtonPanel(final int alignment,
                                              final JButton... buttons)
    {
        return createButtonPanel(alignment, null, buttons);
    }

    /**
     * Buttons are added in argument order under the "ALTERNATIVE" constraint. A non-null help
     * button is added after them under "HELP". The result is the outer panel with a 2-pixel empty
     * border, not the ButtonPanel itself.
     */
    public static Container createButtonPanel(final int alignment,
                                              final JButton helpButton,
                                              final JButton... buttons)
    {
        final JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        final ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setSizeConstraint(1);
        buttonPanel.setAlignment(alignment);
        for (final JButton button : buttons)
        {
            buttonPanel.add(button, "ALTERNATIVE");
        }
        if (helpButton != null)
        {
            buttonPanel.add(helpButton, "HELP");
        }
        content.add(buttonPanel, BorderLayout.CENTER);
        return content;
    }

    /**
     * The name is relative to "images/", so "icons/add.gif" is loaded as "images/icons/add.gif".
     */
    public static Icon loadAsIcon(final String iconName)
    {
        return ImageLoader.loadAsIcon(MessageFormat.format("images/{0}", iconName));
    }

    public static void stopEditing(final TableScrollPane pane)
    {
        // Off the dispatch thread the call reposts itself and returns at once, so editing has not
        // yet stopped when the caller continues. On the dispatch thread it runs synchronously.
        if (!EventQueue.isDispatchThread())
        {
            EventQueue.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    stopEditing(pane);
                }
            });
            return;
        }
        final JTable rowHeader = pane.getRowHeaderTable();
        final JTable mainTable = pane.getMainTable();
        // The row header table is handled before the main table.
        stopEditingImpl(rowHeader, mainTable);
    }

    public static void enableComponents(final boolean enable,
                                        final Component... components)
    {
        for (final Component comp : components)
        {
            comp.setEnabled(enable);
        }
    }

    /**
     * JTable reports -1 for the editing row and column when no cell is being edited, so only a
     * table with a cell actually in edit has its editor told to stop and commit.
     */
    private static void stopEditingImpl(final JTable... tables)
    {
        for (final JTable table : tables)
        {
            final int editingRow = table.getEditingRow();
            final int editingCol = table.getEditingColumn();
            if (editingRow >= 0 && editingCol >= 0)
            {
                final TableCellEditor editor = table.getCellEditor();
                editor.stopCellEditing();
            }
        }
    }

    /**
     * The style code and the state index are passed as raw numbers. Focus painting is turned off,
     * text is centred, and the foreground for state 0 is set to black.
     */
    private static void configureButton(final JideButton button)
    {
        button.setButtonStyle(1);
        button.setFocusPainted(false);
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setForegroundOfState(0, Color.BLACK);
    }

}
