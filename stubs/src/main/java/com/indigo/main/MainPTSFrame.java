/*
 * Stand-in for the host's main window (com.indigo.main.MainPTSFrame): a frame whose menus open
 * the screens of the host and of the library; Tools > Configuration opens the configuration tool,
 * Tools > Rule Editor the library's rule editor, Tools > Run Trade Import the scheduled data import,
 * Tools > Trade Import Viewer the example import plug-in's viewer.
 */
package com.indigo.main;

import com.aldavio.configuration.IConfigManager;
import com.aldavio.library.dataimport.configuration.DataImportEditorViewer;
import com.aldavio.library.dataimport.configuration.DataImportOptionsEditor;
import com.aldavio.library.dataimport.persist.DataImportManagerFactory;
import com.aldavio.library.dataimport.services.engine.ImportProcessingEngineFactory;
import com.aldavio.rules.ui.RuleEditorPanel;
import com.aldavio.themes.ThemeFactory;
import com.indigo.utils.Log;

import configdescriptor.example.ExampleTradeImportConfigDescriptor;
import configdescriptor.example.ExampleTradeImportCustomizer;
import configdescriptor.example.ExampleTradeImportProcessor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

public class MainPTSFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    private final IConfigManager configManager;
    private final JMenuBar menuBar = new JMenuBar();
    private ConfigurationFrame configurationFrame;

    public MainPTSFrame(IConfigManager configManager, String userId) {
        super("PTS - " + userId);
        this.configManager = configManager;
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setJMenuBar(menuBar);
        addMenuItem("File", "Exit", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
                System.exit(0);
            }
        });
        addMenuItem("Tools", "Configuration", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openConfiguration();
            }
        });
        // The host's scheduled import: the example plug-in's saved profiles, run by the import engine.
        addMenuItem("Tools", "Run Trade Import", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                runTradeImport();
            }
        });
        addMenuItem("Tools", "Trade Import Viewer", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openTradeImportViewer();
            }
        });
        addMenuItem("Tools", "Rule Editor", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                RuleEditorPanel.main(new String[0]);
            }
        });
        getContentPane().add(new JLabel("Trading client of " + userId, SwingConstants.CENTER), BorderLayout.CENTER);
        // The desktop takes its colour from the user's theme (the library's theme managers).
        getContentPane().setBackground(ThemeFactory.getThemeManager().getDesktopBackgroundColor());
        setSize(640, 200);
        setLocationRelativeTo(null);
    }

    /** Runs every saved profile of the example import plug-in, as the host's import schedule does. */
    void runTradeImport() {
        HashMap<String, Object> options = new HashMap<String, Object>();
        options.put("Algorithm Configurations", DataImportManagerFactory.getProfilesManager(ExampleTradeImportConfigDescriptor.APP_ID).getAvailableProfiles());
        try {
            ImportProcessingEngineFactory.getProcessingEngine(this, options, ExampleTradeImportConfigDescriptor.APP_ID, ExampleTradeImportProcessor.class).execute();
        } catch (Throwable t) {
            Log.error("MainPTSFrame", "runTradeImport", "The trade import cannot run", t);
        }
    }

    /** Opens the example import plug-in's viewer on no profile: a picked profile is run by its Load. */
    public void openTradeImportViewer() {
        DataImportOptionsEditor editor = new DataImportOptionsEditor();
        editor.setImportEditorCustomizer(new ExampleTradeImportCustomizer());
        DataImportEditorViewer viewer = new DataImportEditorViewer(
                DataImportManagerFactory.getProfilesManager(ExampleTradeImportConfigDescriptor.APP_ID), editor, null);
        ExampleTradeImportProcessor processor = new ExampleTradeImportProcessor();
        processor.setUISupported(true);
        processor.setDataImportViewerUsed(true);
        viewer.setOptionsProcessor(processor);
        viewer.showDialog(this, "Trade Import");
    }

    /** Adds an item to the named menu, making the menu when it is new. */
    public JMenuItem addMenuItem(String menuName, String itemName, ActionListener action) {
        JMenu menu = null;
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            if (menuBar.getMenu(i).getText().equals(menuName)) {
                menu = menuBar.getMenu(i);
            }
        }
        if (menu == null) {
            menu = new JMenu(menuName);
            menuBar.add(menu);
        }
        JMenuItem item = new JMenuItem(itemName);
        item.addActionListener(action);
        menu.add(item);
        return item;
    }

    /** Opens the Configuration window, or brings the open one to front. */
    public ConfigurationFrame openConfiguration() {
        if (configurationFrame == null || !configurationFrame.isDisplayable()) {
            configurationFrame = new ConfigurationFrame(configManager);
            configurationFrame.setLocationRelativeTo(this);
        }
        configurationFrame.setVisible(true);
        configurationFrame.toFront();
        return configurationFrame;
    }
}
