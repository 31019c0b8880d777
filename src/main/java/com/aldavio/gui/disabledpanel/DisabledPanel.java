package com.aldavio.gui.disabledpanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Wraps a component so that it can be disabled as a whole: disabling the panel disables every
 * component inside it and lays a glass pane over it that takes the mouse events.
 */
public class DisabledPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JPanel glassPane = new JPanel();

    public DisabledPanel(JComponent component) {
        super(new BorderLayout());
        glassPane.setOpaque(false);
        glassPane.setVisible(false);
        glassPane.addMouseListener(new MouseAdapter() {
        });
        JPanel layered = new JPanel();
        layered.setLayout(new javax.swing.OverlayLayout(layered));
        layered.add(glassPane);
        layered.add(component);
        add(layered, BorderLayout.CENTER);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        glassPane.setVisible(!enabled);
        setTreeEnabled(this, enabled);
    }

    private void setTreeEnabled(Container container, boolean enabled) {
        for (Component child : container.getComponents()) {
            if (child != glassPane) {
                child.setEnabled(enabled);
                if (child instanceof Container) {
                    setTreeEnabled((Container) child, enabled);
                }
            }
        }
    }
}
