/*
 * Stand-in for JIDE's com.jidesoft.editor.CodeEditor (commercial, not served): a text editor for
 * source code on a Swing text area, with its own scroll bars. updateScrollBars (run on each edit and
 * resize) recounts the visible lines; subclasses may then show or hide the bars.
 */
package com.jidesoft.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Wraps a JTextArea in a scroll pane and passes text, document, caret, tab size, editability and
 * font through to it. Each document edit and each resize queues updateScrollBars on the event
 * thread, which sets _visibleLines to the viewport height divided by the font's line height, or to
 * 0 when that line height is 0.
 */
public class CodeEditor extends JPanel {

    private static final long serialVersionUID = 1L;

    protected JTextArea _painter = new JTextArea();
    protected JScrollBar _verticalScrollBar;
    protected JScrollBar _horizontalScrollBar;
    protected int _visibleLines;
    private final JScrollPane scrollPane = new JScrollPane(_painter);

    public CodeEditor() {
        super(new BorderLayout());
        _verticalScrollBar = scrollPane.getVerticalScrollBar();
        _horizontalScrollBar = scrollPane.getHorizontalScrollBar();
        _painter.setTabSize(4);
        add(scrollPane, BorderLayout.CENTER);
        _painter.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                scheduleUpdate();
            }

            public void removeUpdate(DocumentEvent e) {
                scheduleUpdate();
            }

            public void changedUpdate(DocumentEvent e) {
                scheduleUpdate();
            }
        });
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                scheduleUpdate();
            }
        });
    }

    private void scheduleUpdate() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                updateScrollBars();
            }
        });
    }

    /** Recounts the lines that fit in the view. */
    public void updateScrollBars() {
        int lineHeight = _painter.getFontMetrics(_painter.getFont()).getHeight();
        int height = scrollPane.getViewport().getExtentSize().height;
        _visibleLines = lineHeight == 0 ? 0 : height / lineHeight;
    }

    /** The number of lines of text. */
    public int getVisualLineCount() {
        return _painter.getLineCount();
    }

    /** The size the whole text needs. */
    public Dimension getContentSize() {
        return _painter.getPreferredSize();
    }

    public String getText() {
        return _painter.getText();
    }

    public void setText(String text) {
        _painter.setText(text);
    }

    public Document getDocument() {
        return _painter.getDocument();
    }

    public void setCaretPosition(int position) {
        _painter.setCaretPosition(position);
    }

    public void setTabSize(int tabSize) {
        _painter.setTabSize(tabSize);
    }

    public void setEditable(boolean editable) {
        _painter.setEditable(editable);
    }

    public boolean isEditable() {
        return _painter.isEditable();
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        if (_painter != null) {
            _painter.setFont(font);
        }
    }
}
