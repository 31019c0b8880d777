package com.aldavio.library.dataimport.common.ui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;

/**
 * This is a simple html text viewer.
 *
 */
public class HTMLTextViewer extends JScrollPane {
    /** Serial version UID. */
    private static final long serialVersionUID = 1L;
    
    /** Default preferred height. */
    private static final int DEFAULT_PREFERRED_HEIGHT = 60;
    
    /** Default background color. */
    private static final Color DEFAULT_BACKGROUND_COLOR = Color.LIGHT_GRAY;
    
    /** Pane. */
    private JEditorPane pane;
    
    /** Original text. */
    private String originalText = "";
    
    /** 
     * Creates HTML viewer.
     *
     */
    public HTMLTextViewer() {
        this(DEFAULT_PREFERRED_HEIGHT, DEFAULT_BACKGROUND_COLOR);
    }
    
    /** 
     * Creates HTML viewer.
     *
     * @param preferredHeight preferred height
     * @param background background color
     * 
     */
    public HTMLTextViewer(int preferredHeight, Color background) {
        setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_AS_NEEDED);
        pane = new JEditorPane();
        pane.setContentType("text/html");
        pane.setEditable(false);
        pane.setBorder(null);
        pane.setOpaque(false);
        pane.setBackground(background);
        // Requires EditorPane.font in the look-and-feel defaults. A 12-point Tahoma font gives the
        // rule "body { font-family: Tahoma; font-size: 12pt; }", so the HTML matches other editor
        // text.
        Font font =  UIManager.getFont("EditorPane.font");
        StringBuilder builder = new StringBuilder();
        builder.append("body { font-family: ").append(font.getFamily()).
                append("; font-size: ").append(font.getSize()).append("pt; }");
        ((HTMLDocument)pane.getDocument()).getStyleSheet().addRule(builder.toString());

        setViewportView(pane);
        
        // Only the height is fixed; the width stays at the scroll pane's own preferred width.
        int preferredWidth = getPreferredSize().width;
        setPreferredSize(new Dimension(preferredWidth, preferredHeight));
    }

    /** Clears text. */
    public void clear() {
        // originalText is left unchanged, so getOriginalText still returns the text from the last
        // setText.
        setTextImpl("");
    }
    
    /**
     * Sets text.
     *
     * @param desc description
     */
    public void setText(String desc) {
        // originalText holds the unwrapped input; getText returns the pane's serialized HTML,
        // which differs from it.
        originalText = desc;
        StringBuffer buf = new StringBuffer("<html><body>");
        buf.append(desc);
        buf.append("</body></html>");
        setTextImpl(buf.toString());
    }
    
    /**
     * Gets editor text.
     *
     * @return text
     */
    public String getText() {
        return pane.getText().trim();
    }
    
    /** @return original text */
    public String getOriginalText() {
        return originalText;
    }
    
    /**
     * Sets text impl.
     *
     * @param text text
     */
    private void setTextImpl(String text) {
        pane.setText(text);
        // Moving the caret to 0 keeps the view scrolled to the top.
        pane.setCaretPosition(0);
    }
}
