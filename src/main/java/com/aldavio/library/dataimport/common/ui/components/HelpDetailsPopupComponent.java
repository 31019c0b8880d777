/*
 * A small clickable help icon: pressing the mouse on it opens a JIDE popup anchored to the icon,
 * showing a white, opaque label with help text. The popup label is built once and reused by every
 * popup. setPopupText formats the text as HTML through StringMethods.formatHtml, using the current
 * maximum line length. That limit defaults to UIProperties.DEFAULT_LINE_LENGTH (72).
 */
package com.aldavio.library.dataimport.common.ui.components;

import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.OverlayableUtils;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.common.util.StringMethods;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * This is a popup label that shows help details for a component.
 *
 */
public class HelpDetailsPopupComponent extends JLabel {
    /** Serial version UID. */
    private static final long serialVersionUID = 1L;

    /** Popup label. */
    private JLabel popupLabel;

    /** Max popup text length. */
    private int maxPopupTextLength = UIProperties.DEFAULT_LINE_LENGTH;

    public HelpDetailsPopupComponent() {
        this(OverlayableUtils.getPredefinedOverlayIcon("icons/overlay_info.png"));
    }

    public HelpDetailsPopupComponent(Icon icon) {
        super(icon);
        popupLabel = new JLabel();
        popupLabel.setOpaque(true);
        popupLabel.setBackground(Color.WHITE);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));

        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Each press builds a new popup around the same shared label. The negative top and
                // bottom insets pull the popup 5 pixels closer to the icon.
                final JidePopup popup = new JidePopup();
                popup.add(popupLabel);
                Insets ins = new Insets(-5, 0, -5, 0);
                popup.showPopup(ins, HelpDetailsPopupComponent.this);
            }
        });
    }

    public void setMaxPopupTextLength(int maxPopupTextLength) {
        this.maxPopupTextLength = maxPopupTextLength;
    }

    public void setPopupText(String text) {
        setPopupText(text, true);
    }

    /**
     * maxPopupTextLength is read at this call, so setMaxPopupTextLength must come before
     * setPopupText to affect the text.
     */
    public void setPopupText(String text, boolean wrapText) {
        popupLabel.setText(StringMethods.formatHtml(text, maxPopupTextLength, wrapText));
    }
}
