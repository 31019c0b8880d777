/*
 * Wraps a ConfigEditor's component with Restore Defaults and Apply buttons. Apply reads the edited
 * IConfig from the editor and hands it to the Configurable. Restore Defaults only loads the stored
 * default config back into the editor, so the target changes only on a later Apply. The defaults
 * come from the Configurable or are passed in directly; in the second case there is no target, so
 * Apply does nothing.
 */
package com.aldavio.library.ui.config;

import com.indigo.utils.Log;
import com.aldavio.library.ui.UIUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ConfigActionPanel extends JPanel {

    private Configurable configurable;

    private IConfig defaultConfig;

    private ConfigEditor configEditor;

    private JButton applyButton;

    private JButton restoreDefaultsButton;

    private JPanel buttonPanel;

    public ConfigActionPanel(ConfigEditor configEditor, Configurable configurable) {

        this.configEditor = configEditor;
        this.configurable = configurable;
        // The default config is fetched once, when the panel is built.
        this.defaultConfig = configurable.getDefaultConfig();

        // setupGUI must come first, as it creates the buttons that setupActions wires.
        setupGUI();
        setupActions();
    }

    public ConfigActionPanel(ConfigEditor configEditor, IConfig defaultConfig) {

        this.configEditor = configEditor;
        // With no target, the Apply listener returns at once.
        this.configurable = null;
        this.defaultConfig = defaultConfig;

        setupGUI();
        setupActions();

    }

    private void setupGUI() {

        applyButton = new JButton("Apply");
        restoreDefaultsButton = new JButton("Restore Defaults");

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(restoreDefaultsButton);
        buttonPanel.add(applyButton);

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout());
        add(configEditor.getConfigComponent(), BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    private void setupActions() {

        applyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                if (configurable == null)
                    return;

                try {
                    // Any exception from reading the editor or applying to the target is logged
                    // and shown in an error dialog over this panel.
                    configurable.setConfig(configEditor.getConfig());
                } catch (Exception ex) {
                    Log.logException(5, ex);
                    UIUtils.showError(ex.getMessage(), ConfigActionPanel.this);
                }
            }
        });

        restoreDefaultsButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                configEditor.setConfig(defaultConfig);
            }
        });

    }

}
