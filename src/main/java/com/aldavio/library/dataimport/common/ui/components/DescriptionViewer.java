package com.aldavio.library.dataimport.common.ui.components;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;

/**
 * This is a description viewer that shows rich text format with HTML.
 *
 */
public class DescriptionViewer extends JScrollPane {
    /** Serial version UID. */
    private static final long serialVersionUID = 1L;
    
    /** Default font size. */
    public static final int DEFAULT_FONT_SIZE = 3;
    
    /** Default preferred height. */
    private static final int DEFAULT_PREFERRED_HEIGHT = 60;
    
    /** Pane. */
    private JTextPane pane;
    
    /** Create default description viewer. */
    public DescriptionViewer() {
        this(DEFAULT_PREFERRED_HEIGHT);
    }
    
    /** 
     * Creates description viewer.
     *
     * @param preferredHeight preferred height
     *
     */
    public DescriptionViewer(int preferredHeight) {
        // The width is taken from the scroll pane's own preferred size and only the height is
        // fixed; the default is 60 pixels.
        setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_AS_NEEDED);
        pane = new JTextPane();
        pane.setOpaque(false);
        pane.setContentType("text/html");
        pane.setEditable(false);
        pane.setBackground(UIManager.getColor("Panel.background"));
        setViewportView(pane);
        
        int preferredWidth = getPreferredSize().width;
        setPreferredSize(new Dimension(preferredWidth, preferredHeight));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        pane.setEnabled(enabled);
    }
    
    /** Clears text. */
    public void clear() {
        pane.setText("");
    }
    
    /**
     * Sets text.
     *
     * @param desc description
     */
    public void setText(String desc) {
        setText(null, desc, DEFAULT_FONT_SIZE);
    }
        
    /**
     * Sets text.
     *
     * @param header header 
     * @param desc desc
     */
    public void setText(String header, String desc) {
        setText(header, desc, DEFAULT_FONT_SIZE);
    }

    /**
     * Sets text.
     *
     * @param header header
     * @param desc desctiption
     * @param size size
     * 
     */
    public void setText(String header, String desc, int size) {
        // header and desc are inserted without escaping, so markup in them is rendered, and a null
        // desc appends the text "null".
        StringBuilder buf = new StringBuilder("<html><body style=\"margin-top: 0\">");
        // size uses the HTML font scale of 1 to 7, where 3 is the normal size.
        buf.append("<font size=\"").append(size).append("\">");
        if(header != null) {
            buf.append("<p style=\"margin-top: 0; font-weight: bold\">")
                .append(header)
                .append(":</p>");
        }
        buf.append("<p style=\"margin-top: 0\">").append(desc).append("</p>");
        buf.append("</font></body></html>");
        
        pane.setText(buf.toString());
        // Moving the caret to 0 scrolls the view back to the top after each update.
        pane.setCaretPosition(0);
    }
}
