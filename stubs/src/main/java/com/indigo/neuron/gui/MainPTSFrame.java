/*
 * Stand-in for the host platform's main window (com.indigo.neuron.gui.MainPTSFrame), the one the
 * client start shows: a menu bar whose Tools menu opens the configuration tool (Configuration), the
 * library's rule editor over the basket detail blotter's columns (Rule Editor), the scheduled
 * data import (Run Trade Import) and the example import plug-in's viewer (Trade Import Viewer);
 * the status bar (StatusController's message box); and the blotters it owns, by PTS data type.
 * The stand-in host opens no blotter, so each is absent (null) until one is put in.
 */
package com.indigo.neuron.gui;

import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.library.dataimport.configuration.DataImportEditorViewer;
import com.aldavio.library.dataimport.configuration.DataImportOptionsEditor;
import com.aldavio.library.dataimport.persist.DataImportManagerFactory;
import com.aldavio.library.dataimport.services.engine.ImportProcessingEngineFactory;
import com.aldavio.rules.source.ConditionSource;
import com.aldavio.rules.ui.RuleEditorPanel;
import com.aldavio.rules.ui.RuleEditorUtility;
import com.aldavio.themes.ThemeFactory;
import com.indigo.main.ConfigurationFrame;
import com.indigo.neuron.gui.blotter.BasicBlotter;
import com.indigo.neuron.gui.blotter.BlotterType;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;

import configdescriptor.example.ExampleTradeImportConfigDescriptor;
import configdescriptor.example.ExampleTradeImportCustomizer;
import configdescriptor.example.ExampleTradeImportProcessor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

public class MainPTSFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    private static MainPTSFrame instance;

    private final Map<Short, IBlotter> blotters = new HashMap<Short, IBlotter>();
    private final JMenuBar menuBar = new JMenuBar();
    private ConfigurationFrame configurationFrame;

    private MainPTSFrame() {
        super("PTS - " + ZConnection.getInstance().getUserProfile().getUserId());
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
                openRuleEditor(BlotterType.BASKET_DETAIL.getId());
            }
        });
        JLabel label = new JLabel("Trading client of " + ZConnection.getInstance().getUserProfile().getUserId(), SwingConstants.CENTER);
        // The desktop and its text take their colours from the user's theme (the library's theme managers).
        label.setForeground(ThemeFactory.getThemeManager().getLabelColor());
        getContentPane().add(label, BorderLayout.CENTER);
        getContentPane().setBackground(ThemeFactory.getThemeManager().getDesktopBackgroundColor());
        getContentPane().add(StatusController.getInstance().getProgressComboBox(), BorderLayout.SOUTH);
        setSize(640, 200);
        setLocationRelativeTo(null);
    }

    public static synchronized MainPTSFrame getInstance() {
        if (instance == null) {
            instance = new MainPTSFrame();
        }
        return instance;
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

    /**
     * The rule editor as the host builds it for a blotter type: the type's columns (whose number
     * types also reach the operator maps), the operator maps and the available actions; closing it
     * prints the rule, as the library's demo does.
     */
    void openRuleEditor(short ptsDataType) {
        try {
            List<ConditionSource> columns = RuleEditorUtility.getAvailableServerConditionSources(ptsDataType);
            final RuleEditorPanel panel = new RuleEditorPanel(Collections.singletonList(ptsDataType), columns,
                    RuleEditorUtility.getDataOperatorMap(), RuleEditorUtility.getConditionalOperatorMap(),
                    RuleEditorUtility.getAvailableActions(), null);
            JDialog dialog = new JDialog(this, "Rule Editor - " + BlotterType.getBlotterName(ptsDataType));
            dialog.setContentPane(panel);
            dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            dialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    try {
                        System.out.println(panel.getData().getFormula());
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(panel, "There was an issue generating the rule. Please check the logs for details",
                                "Error Generating Rule", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
            dialog.pack();
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
        } catch (Exception e) {
            Log.error("MainPTSFrame", "openRuleEditor", "The rule editor cannot open", e);
        }
    }

    /** Adds an item to the named menu, making the menu when it is new. */
    private void addMenuItem(String menuName, String itemName, ActionListener action) {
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
    }

    /** Opens the Configuration window, or brings the open one to front. */
    public ConfigurationFrame openConfiguration() {
        if (configurationFrame == null || !configurationFrame.isDisplayable()) {
            configurationFrame = new ConfigurationFrame(ConfigManagerFactory.getInstance().getConfigManager());
            configurationFrame.setLocationRelativeTo(this);
        }
        configurationFrame.setVisible(true);
        configurationFrame.toFront();
        return configurationFrame;
    }

    public void putBlotter(short iptsDataType, IBlotter blotter) {
        blotters.put(iptsDataType, blotter);
    }

    public IBlotter getBlotter(short iptsDataType) {
        return blotters.get(iptsDataType);
    }

    private BasicBlotter basic(int type) {
        IBlotter blotter = blotters.get((short) type);
        return (blotter instanceof BasicBlotter) ? (BasicBlotter) blotter : null;
    }

    public BasicBlotter getBasketBlotter() { return basic(1); }
    public BasicBlotter getWaveBlotter() { return basic(2); }
    public BasicBlotter getBasketDetailBlotter() { return basic(3); }
    public BasicBlotter getWaveDetailBlotter() { return basic(4); }
    public BasicBlotter getIndexBasketBlotter() { return basic(8); }
    public BasicBlotter getIndexWaveBlotter() { return basic(9); }
    public BasicBlotter getIndexBasketDetailBlotter() { return basic(11); }
    public BasicBlotter getActivityBlotter() { return basic(13); }
    public BasicBlotter getIndexWaveDetailBlotter() { return basic(15); }
    public BasicBlotter getPositionBlotter() { return basic(16); }
    public BasicBlotter getOutboundTicketBlotter() { return basic(20); }
    public BasicBlotter getInboundTicketBlotter() { return basic(21); }
    public BasicBlotter getIndicationBlotter() { return basic(22); }
}
