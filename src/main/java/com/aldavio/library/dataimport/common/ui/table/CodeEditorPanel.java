/*
 * Provides a dialog editor for multi-line text or source code, used as a table cell editor content
 * panel for a MultiLineTextType property. The constructor reads the language spec from the type,
 * builds a code editor configured for that language, and adds a file import row, the editor itself
 * and a Clear button. Text reaches the editor through setValue or by loading a file on a
 * SwingWorker; both paths end in updateEditor. A document listener enables the Clear button only
 * while the editor holds text. getValue hands the trimmed editor text back to the table.
 */
package com.aldavio.library.dataimport.common.ui.table;

import com.indigo.neuron.actions.FileBrowseAction;
import com.indigo.neuron.gui.ExtensionFileFilter;
import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.indigo.utils.gui.FileBrowseButton;
import com.jidesoft.editor.CodeEditor;
import com.jidesoft.editor.DefaultSettings;
import com.jidesoft.editor.language.LanguageSpec;
import com.jidesoft.editor.language.LanguageSpecManager;
import com.jidesoft.utils.SwingWorker;
import com.aldavio.library.dataimport.common.ui.AbstractButtonAction;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.common.ui.components.propertytable.MultiLineTextType;
import com.aldavio.library.dataimport.configuration.ui.ImportConfigStatusBar;
import com.aldavio.library.ui.table.customcombobox.AbstractEditorContentPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

public class CodeEditorPanel extends AbstractEditorContentPanel
{    
    /**
     * Fixed size used both for the content panel and for getPreferredSize, so the dialog opens at
     * 425 by 320 pixels whatever the editor content.
     */
    private static final int PREFERRED_WIDTH = 425;
    private static final int PREFERRED_HEIGHT = 320;
    
    private final String CLASS_NAME = getClass().getSimpleName();
    
    private CodeEditor codeEditor;
    
    private FileBrowseAction importCodeAction;
    
    private JTextField importFileField;
    
    private JButton loadButton;
    
    private JButton clearTextButton;
    
    private MultiLineTextType type;
    
    private String languageSpec;
    
    public CodeEditorPanel(Component parentComponent, MultiLineTextType type)
    {
        super(parentComponent);
        
        this.type = type;
        // Kept for reuse as the key into the language spec manager and as the language name in the
        // border title, label and file chooser text.
        this.languageSpec = type.getLanguageSpec();
        
        // Components must exist before layoutComponents adds them to the content panel.
        createComponents();
        layoutComponents();
    }
    
    /**
     * {@inheritDoc}
     */
    public Class<?> getType()
    {
        return String.class;
    }
    
    /**
     * {@inheritDoc}
     */
    public Object getValue()
    {
        // Leading and trailing whitespace is dropped, so text that is only blank lines comes back
        // as an empty string.
        return codeEditor.getText().trim();
    }
    
    /**
     * {@inheritDoc}
     */
    public void setValue(Object value)
    {
        // Values that are not Strings, including null, leave the editor unchanged.
        if (value instanceof String) {
            String code = (String)value;
            updateEditor(code);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public Dimension getPreferredSize()
    {
        return new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT);
    }
    
    /**
     * {@inheritDoc}
     */
    public String getEditorContextName()
    {
        // One context per panel, so each multi-line property keeps its own editor.
        return "CodeEditorContext@" + System.identityHashCode(this);
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean showEditorAsDialog()
    {
        return true;
    }
    
    /**
     * {@inheritDoc}
     */
    public String getPopupTitle()
    {
        return type.getPopupTitle();
    }
    
    private void createComponents()
    {
        // Create the jide code editor control.
        
        codeEditor = createCodeEditor();
        
        // The type's own filters come first and a catch-all filter is appended last, so the
        // chooser lists the language-specific choices before the catch-all one.
        List<FileFilter> allFileFilters = new ArrayList<FileFilter>();
        
        ExtensionFileFilter[] filters = type.getFilters();
        for (ExtensionFileFilter filter : filters) {
            allFileFilters.add(filter);
        }
        allFileFilters.add(
            new ExtensionFileFilter("All files (*.*)", new String[] { ".*"})
        );
        
        // The type's first filter is passed in as the default, so the type must supply at least
        // one filter.
        importCodeAction = new FileBrowseAction(
            contentPanel,
            allFileFilters.toArray(new ExtensionFileFilter[0]),
            filters[0],
            0,
            0,
            MessageFormat.format("Select {0} file for import...", languageSpec)
        );
        importFileField = new JTextField();
                
        loadButton = ComponentFactory.createButton(new LoadCodeAction());
                
        clearTextButton = ComponentFactory.createButton(new ClearEditorAction());
        // Starts disabled because the editor is empty at this point; the listener below enables it
        // once text is inserted.
        clearTextButton.setEnabled(false);
        
        codeEditor.getDocument().addDocumentListener(new EditorContentListener(clearTextButton));
    }
    
    private CodeEditor createCodeEditor()
    {
        CodeEditor editor = new CustomCodeEditor();
        
        // Monospaced plain 12-point font, set before any language configuration so the language
        // spec can still change it.
        editor.setFont(new Font(Font.MONOSPACED, 0, 12));
        
        LanguageSpecManager manager = LanguageSpecManager.getInstance();
        LanguageSpec ls = manager.getLanguageSpec(languageSpec);
        // An unknown language name yields a plain editor with only the font set, rather than an
        // error.
        if (ls == null) {
            return editor;
        }

        ls.configureCodeEditor(editor);
        
        return editor;
    }
    
    private void layoutComponents()
    {
        contentPanel.setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
        contentPanel.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createRaisedBevelBorder(),
                ComponentFactory.createPartialEtchedBorder(
                    MessageFormat.format("{0} Code Editor", languageSpec)
                )
            )
        );
        
        // Top row holds the import label on the west, the file field with its browse button in the
        // centre, and the load button on the east.
        JPanel top = new JPanel(new BorderLayout(2, 2));
        top.setBorder(BorderFactory.createEmptyBorder(2, 2, 4, 2));
        
        JPanel loadFilePanel = new JPanel(new BorderLayout(2, 2));
        loadFilePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
        loadFilePanel.add(
            new JLabel(
                MessageFormat.format("Import {0} File:", languageSpec)
            ),
            BorderLayout.WEST
        );
        loadFilePanel.add(
            FileBrowseButton.createBrowsePanel(importFileField, importCodeAction),
            BorderLayout.CENTER
        );
        
        top.add(loadFilePanel, BorderLayout.CENTER);
        top.add(loadButton, BorderLayout.EAST);
        
        contentPanel.add(top, BorderLayout.NORTH);
        
        contentPanel.add(codeEditor, BorderLayout.CENTER);
        
        // Place the button panel in the dialog content panel.
        Container buttons = ComponentFactory.createButtonPanel(
            0, 
            clearTextButton
        );
		// The Clear button sits at the bottom, below the editor, which takes the remaining space
		// in the centre.
		contentPanel.add(buttons, BorderLayout.PAGE_END);
    }
    
    private void updateEditor(String code)
    {
        // Null and empty input both become an empty string, which is how the Clear action empties
        // the editor.
        if (StringUtils.isNullOrEmpty(code)) {
            code = "";
        }
        codeEditor.setText(code);
        // Moves the caret to the start so newly loaded text is shown from its first line.
        codeEditor.setCaretPosition(0);
    }
    
    private void loadCodeFromFile()
    {
        // The typed path is trimmed; a blank path shows a validation error and no background load
        // is started.
        String fileName = importFileField.getText().trim();
        if (StringUtils.isNullOrEmpty(fileName)) {
            String description = getTypeDescription();
            String error = MessageFormat.format("{0} file not specified", description);
            MessageAlerts.showErrorDialog(parentComponent, error, "Validation Error...");
            return;
        }
        
        // Reading runs off the event thread so a large file does not freeze the dialog; the result
        // is applied in the worker's done method.
        LoadSourceCodeProxy proxy = new LoadSourceCodeProxy(fileName);
        proxy.execute();
    }
    
    private String getTypeDescription()
    {
        // Gives the wording used in messages and tooltips, for example a language spec of "SQL"
        // yields "SQL source", while the PLAIN type yields "Text".
        if (type == MultiLineTextType.PLAIN) {
            return "Text";
        }
        
        return MessageFormat.format("{0} source", languageSpec);
    }
    
    private class LoadCodeAction extends AbstractButtonAction
    {       
        private static final long serialVersionUID = 1L;

        public LoadCodeAction()
        {
            super("");
        }
        
        protected void handleEvent(ActionEvent e)
        {
            loadCodeFromFile();
        }

        protected Icon getIcon()
        {
            return UIProperties.IMAGES.LOAD_ICON;
        }

        protected String getDescription()
        {
            String description = getTypeDescription();
            return MessageFormat.format("Load {0} from a file.", description);
        }

    }
    
    private class ClearEditorAction extends AbstractButtonAction
    {
        private static final long serialVersionUID = 1L;

        public ClearEditorAction()
        {
            super("Clear");
        }
        
        protected void handleEvent(ActionEvent e)
        {
            updateEditor(null);
        }

        protected Icon getIcon()
        {
            return UIProperties.IMAGES.CLEAR_ICON;
        }

        protected String getDescription()
        {
            return "Clear code from editor.";
        }
    }
    
    private static class EditorContentListener implements DocumentListener
    {
        private JComponent[] dependantComponents;
        
        public EditorContentListener(JButton... dependantComponents)
        {
            this.dependantComponents = dependantComponents;
        }
        
        public void insertUpdate(DocumentEvent e)
        {
            // Every change event re-checks the document length, so the buttons turn off as soon as
            // the last character is deleted and back on when any text is inserted.
            enableComponents((e.getDocument().getLength() > 0)); 
        }

        public void removeUpdate(DocumentEvent e)
        {
            enableComponents((e.getDocument().getLength() > 0)); 
        }

        public void changedUpdate(DocumentEvent e)
        {
            enableComponents((e.getDocument().getLength() > 0));
        }
        
        private void enableComponents(boolean enable)
        {
            for (JComponent comp : dependantComponents) {
                comp.setEnabled(enable);
            }
        }
    }
    
    // Code editor that applies its own vertical and horizontal scroll bar visibility policies.
    private static class CustomCodeEditor extends CodeEditor
    {
        private static final long serialVersionUID = 1L;
        
        /**
         * Scroll bar policies checked in updateScrollBars: 1 forces the bar visible, 2 hides it,
         * and 0 decides from the content size; the no-argument constructor uses 0 for both.
         */
        private int vPolicy = 0;
        
        private int hPolicy = 0;
        
        public CustomCodeEditor()
        {
            this(0, 0);
        }
        
        public CustomCodeEditor(int vPolicy, int hPolicy)
        {
            this.vPolicy = vPolicy;
            this.hPolicy = hPolicy;
            
            // Turns off virtual space in the defaults returned by DefaultSettings.getDefaults(),
            // done each time an instance is constructed.
            DefaultSettings.getDefaults().setVirtualSpaceAllowed(false);
        }
        
        public void updateScrollBars()
        {
            // The base class lays out the bars first, and the visibility is then overridden
            // according to the policies.
            super.updateScrollBars();
            
            // Skipped until the editor knows how many lines fit, since a zero line count would
            // make the automatic test meaningless.
            if(_verticalScrollBar != null && _visibleLines != 0) {
                if(vPolicy == 1) {
                    _verticalScrollBar.setVisible(true);
                } else if(vPolicy == 2) {
                    _verticalScrollBar.setVisible(false);
                } else if(vPolicy == 0) {
                    // With policy 0 the bar is shown when the visible line count is at most one
                    // more than the visual line count, for example 20 visible lines against 19
                    // visual lines gives 20 <= 20, so the bar is shown.
                    _verticalScrollBar.setVisible(_visibleLines <= getVisualLineCount() + 1);
                }
            }
            
            int width = _painter.getWidth();
            // A zero painter width means the editor has not been laid out yet, so the horizontal
            // bar is left as the base class set it.
            if(_horizontalScrollBar != null && width != 0) {
                if(hPolicy == 1) {
                    _horizontalScrollBar.setVisible(true);
                } else if(hPolicy == 2) {
                    _horizontalScrollBar.setVisible(false);
                } else if(hPolicy == 0) {
                    _horizontalScrollBar.setVisible(width <= this.getContentSize().width);
                }
            }
        }
    }
    
    private class LoadSourceCodeProxy extends SwingWorker<String, Object>
    {
        private final String INNER_CLASS_NAME = MessageFormat.format(
            "", CLASS_NAME
        );

        private final String LINE_SEPARATOR = System.getProperty("line.separator");
        
        private String fileName;
        
        public LoadSourceCodeProxy(String fileName)
        {
            this.fileName = fileName;
        }
        
        protected String doInBackground() throws Exception
        {
            // Show the loading progress in the status bar.
            ImportConfigStatusBar statusBar = ImportConfigStatusBar.getInstance();
            statusBar.setProgressDisplay(
                MessageFormat.format("Loading {0}...", getTypeDescription())
            );
            
            StringBuilder sourceCode = new StringBuilder();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(fileName));
                
                String text = null;
                // Each line is re-terminated with the platform line separator, so the loaded text
                // uses the local line ending whatever the file contained.
                while ((text = reader.readLine()) != null) {
                    sourceCode.append(text).append(LINE_SEPARATOR);
                }
            } catch (Throwable t) {
                String description = getTypeDescription();
                throw new Exception(MessageFormat.format("Unable to load {0}", description), t);
            } finally {
                // The progress display is stopped whether or not the read succeeded, and the
                // reader is closed only if opening it worked.
                statusBar.stopProgressDisplay();
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Throwable t) {
                        // Do nothing. 
                    }
                }
            }
            
            // Trimmed to match getValue, which drops the trailing separator added after the last
            // line.
            return sourceCode.toString().trim();
        }
        
        protected void done()
        {
            try {
                // done runs on the event dispatch thread, so the editor can be updated here; get()
                // rethrows any failure from doInBackground.
                String sourceCode = get();
                updateEditor(sourceCode);
            } catch (Throwable t) {
                String message = MessageFormat.format(
                    "Problem retrieving mapping data file: {0}",
                    t.getMessage()
                );
                Log.error(INNER_CLASS_NAME, "done", message, t, new Object[]{t.getMessage()});
                
                // The logged message is extended with a pointer to the details view before showing
                // the exception dialog to the user.
                message = MessageFormat.format("{0}.\nSee 'Details' for additional information.", message);
                MessageAlerts.showException(parentComponent, message, t);
            }
        }
    }
}
