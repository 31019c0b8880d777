/*
 * Panel editor for a Color. An opaque label shows the colour as its background, a button opens a
 * colour chooser, and a reset button sets the colour to null. Every change goes through setColor,
 * which stores the colour and sets the label background; get and getColor return that stored
 * value. Subclasses can react to each use of the chooser through colorChoosingDone.
 */
package com.aldavio.library.ui.editor;

import com.indigo.utils.gui.ButtonUtil;
import com.aldavio.library.ui.UIUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class ColorEditor extends JPanel implements Editor {

    private static final long serialVersionUID = 1L;

    public static final String CLEAR_ICON = "/images/icons/clear.gif";

    private Color color;

    private JLabel label;

    private JButton button;

    private JButton resetButton;

    private String buttonLabel = "Modify...";

    /**
     * A run of spaces gives the label width, so its background colour is visible.
     */
    private String colorLabel = "                     ";

    public ColorEditor() {

        setupGUI();
        setupActions();
    }

    public ColorEditor(String buttonLabel, boolean showLabel) {
        this(buttonLabel, showLabel, false);
    }

    public ColorEditor(String buttonLabel, boolean showLabel, boolean enableReset) {
        this(buttonLabel, showLabel, enableReset, false);
    }

    /**
     * Starts from the default layout: label west, button centre, reset east. Without label and
     * reset, only the button stays. Without the label, the button and reset stay. Without reset,
     * the label fills the centre with the button to the east. With both, the default layout is
     * kept.
     */
    public ColorEditor(String buttonLabel, boolean showLabel, boolean enableReset, boolean showBorder) {

        this();

        if (showBorder) {
            label.setBorder(LineBorder.createGrayLineBorder());
        }

        button.setText(buttonLabel);

        if (!showLabel && !enableReset) {
            removeAll();
            add(button, BorderLayout.CENTER);
        } else if (!showLabel) {
            removeAll();
            add(button, BorderLayout.CENTER);
            add(resetButton, BorderLayout.EAST);
        } else if (!enableReset) {
            removeAll();
            add(label, BorderLayout.CENTER);
            add(button, BorderLayout.EAST);
        }
    }

    private void setupGUI() {
        setOpaque(true);
        label = new JLabel(colorLabel);
        label.setOpaque(true);
        button = new JButton(buttonLabel);
        ButtonUtil.makeThin(button);
        // The leading slash makes getResource look the icon up from the class path root.
        resetButton = new JButton(new ImageIcon(getClass().getResource(CLEAR_ICON)));
        ButtonUtil.makeThin(resetButton);
        resetButton.setToolTipText("Reset Color");
        setLayout(new BorderLayout());
        add(label, BorderLayout.WEST);
        add(button, BorderLayout.CENTER);
        add(resetButton, BorderLayout.EAST);
    }

    private void setupActions() {

        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                Color newColor = JColorChooser.showDialog(ColorEditor.this, "Choose color", color);

                // showDialog returns null when cancelled, so the colour is kept, but
                // colorChoosingDone is still called, with null.
                if (newColor != null)
                    setColor(newColor);

                colorChoosingDone(newColor);
            }
        });

        // Reset calls setColor directly, since set would ignore null.
        resetButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                setColor(null);
            }
        });
    }

    public void clear() {}

    public void close() {}

    public Object get() throws Exception {
        return color;
    }

    public Color getColor() {

        if (color != null)
            return color;

        return null;
    }

    public JComponent getEditorComponent() {
        return this;
    }

    public JButton getButton() {
        return button;
    }

    public void init(Object state) {}

    public void set(Object value) {

        // Null and non-Color values are ignored, so only the reset button or setColor(null) clears
        // the colour.
        if (value instanceof Color)
            setColor((Color) value);
    }

    public void setColor(Color color) {
        this.color = color;
        // A null background makes the label show its parent's background.
        label.setBackground(color);
    }

    public void setEditable(boolean editable) {
        super.setEnabled(editable);
        button.setEnabled(editable);
        resetButton.setEnabled(editable);
    }

    /**
     * Reads only the panel's flag, which setEditable keeps in step with both buttons.
     */
    public boolean isEditable() {
        return super.isEnabled();
    }

    protected void colorChoosingDone(Color color) {}

    public static void main(String[] args) {

        final ColorEditor editor = new ColorEditor("Change Color", true, true, true);
        editor.set(Color.YELLOW);

        UIUtils.showInFrame(ColorEditor.class.getCanonicalName(), editor.getEditorComponent());
    }
}
