package com.aldavio.library.dataimport.configuration;

import com.indigo.ui.SimpleComboBoxModel;
import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.jidesoft.swing.JideSwingUtilities;
import com.l2fprod.common.swing.PercentLayout;
import com.aldavio.configuration.ui.editor.AbstractConfigEditor;
import com.aldavio.library.dataimport.common.ui.AbstractButtonAction;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.common.ui.components.propertytable.PropertyDescriptor;
import com.aldavio.library.dataimport.common.ui.components.propertytable.PropertyTableChangeListener;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.beans.ImportEditorCustomizer;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.DataCollectorFactory;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.DataSourceType;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.FileDataCollector;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.IDataInfoCollector;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.configuration.configdata.ColumnMappingsConfig;
import com.aldavio.library.dataimport.configuration.configdata.FileDataImportConfig;
import com.aldavio.library.dataimport.configuration.configeditors.datasourceeditors.AbstractDataSourceEditor;
import com.aldavio.library.dataimport.configuration.configeditors.datasourceeditors.FileDataSourceEditor;
import com.aldavio.library.dataimport.configuration.configeditors.sections.ImportDataEditor;
import com.aldavio.library.dataimport.configuration.configeditors.sections.ImportPropertiesSectionEditor;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;
import com.aldavio.library.dataimport.datatable.columnproviders.DefaultTargetColumnProvider;
import com.aldavio.library.dataimport.datatable.tablefunctions.AbstractToolbarFunction;
import com.aldavio.library.dataimport.datatable.tablefunctions.StandardToolbarFunction;
import com.aldavio.library.dataimport.services.beans.DataTransformMatrixFactory;
import com.aldavio.library.dataimport.services.beans.IDataTransformMatrix;
import com.aldavio.library.dataimport.services.misc.DefaultDataImportWorker;
import com.aldavio.library.dataimport.services.process.DataImportProcessor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class implements the data import configuration editor.
 * 
 * This editor provides the UI-based controls for the "Import Data" editor, used to construct
 * a {@link AbstractDataImportConfig} object.
 * 
 * The editor is set up by an {@link ImportEditorCustomizer}, which supplies:
 * <ul>
 * <li>the column provider for the data table ({@link AbstractTargetColumnProvider})</li>
 * <li>the titles of the data source, data table and optional configuration sections</li>
 * <li>the standard and custom optional property descriptors and the ACL plugin class</li>
 * <li>the displayed standard toolbar functions and custom toolbar functions of the data table</li>
 * </ul>
 * 
 * When the data import processing class property changes in the optional properties section,
 * the column provider of the configured {@link DataImportProcessor} is used in the data table.
*/
public class DataImportOptionsEditor extends AbstractConfigEditor {
	private static final String CLASS_NAME = "DataImportOptionsEditor";

	public static final int EDITOR_WIDTH = 700;
	public static final int EDITOR_HEIGHT = 650;
	
	private final String DEFAULT_OPTIONAL_CONFIGURATION_TITLE = "Optional Configuration Settings";
	
	private final JPanel contentPanel = new JPanel(new BorderLayout(2, 2));
	private Component parentFrame;
	private ImportEditorCustomizer editorCustomizer;
	private AbstractTargetColumnProvider columnProvider = new DefaultTargetColumnProvider();

	private CardLayout dataSourceController;
	private JPanel dataSourcePanel;
	private JComboBox sourceTypeSelector;
	
	/** Contains the file data source editing component. */
	private FileDataSourceEditor fileDataSourceEditor;
	private JPanel sourcePropertiesParent;
	/**
	 * Card name under which the file source panel is registered in sourcePropertiesParent.
	 */
	private final String FILE_SOURCE = DataSourceType.FILE.getType();
	private final List<AbstractDataSourceEditor> dataSourceEditors = new ArrayList<AbstractDataSourceEditor>();
	
	/** Contains other, optional configuration properties. */
	private JPanel optionalConfigurationPanel;
	private ImportPropertiesSectionEditor optionalPropertiesEditor;

	/** Current settings for the data import configuration. */
	private AbstractDataImportConfig currentImportConfigs;
	
	private ImportDataEditor dataEditor;

	/** Indicates that the UI has been laid out onscreen, completely. */
	private volatile boolean layoutComplete = false;

	/**
	 * No-args constructor for this editor class. Resolves the parent frame of the
	 * content panel, falling back to the content panel itself.
	 */
	public DataImportOptionsEditor() {
		// Falls back to the content panel so dialogs and workers always receive a non-null parent
		// component.
		parentFrame = JideSwingUtilities.getFrame(contentPanel);
		if (parentFrame == null) {
			parentFrame = contentPanel;
		}
	}
	
	@Override
	public void set(Object value) {
		// A null value starts a fresh file-based configuration. A non-null value that is not an
		// AbstractDataImportConfig leaves the current configuration in place and redisplays it.
		if (value == null) {
			currentImportConfigs = new FileDataImportConfig(DataSourceType.FILE.getType());
		} else
		if (value instanceof AbstractDataImportConfig) {
			AbstractDataImportConfig profile = (AbstractDataImportConfig)value;
			// Works on a copy, so edits stay out of the caller's object until get() is called.
			currentImportConfigs = profile.copy();
		}
		if (currentImportConfigs != null) {
			final ColumnMappingsConfig columnMappingsConfig = currentImportConfigs.getColumnMappingsConfig();
			Log.notice(CLASS_NAME, "set", 
					"Displaying data import mapping : " + currentImportConfigs.toString() + ", ColumnMappingsConfig : " 
					+ (columnMappingsConfig != null ? columnMappingsConfig.toString() : "null"));
			
			configureGUI(currentImportConfigs);
		}
	}

	@Override
	public Object get() throws Exception {
		// Get the data import profile, as configured in this editor.
		return getDataImportConfigs();
	}

	@Override
	public JComponent getEditorComponent() {
		// Layout is built lazily and only once. Later calls return the same panel without adding
		// components again.
		if (!layoutComplete) {
			layoutComponents();
			layoutComplete = true;
		}
		return contentPanel;
	}

	@Override
	public void clear() {
		// Intentionally left blank
	}
	
	/**
	 * Gets the current value of the {@link ImportEditorCustomizer} object for
	 * this editor; may be null if one has not been specified. 
	 * @return the current value of the ImportEditorCustomizer object for
	 * this editor; may be null if one has not been specified.
	 */
	public ImportEditorCustomizer getEditorCustomizer() {
		return this.editorCustomizer;
	}
	
	/**
	 * Sets the {@link ImportEditorCustomizer} for this editor and builds the editor's UI components
	 * from it. The customizer controls the appearance and behavior of the UI components displayed by this editor.
	 * @param customizer an ImportEditorCustomizer object; ignored if null or if a customizer has already been set.
	 */
	public void setImportEditorCustomizer(final ImportEditorCustomizer customizer) {
		// The customizer can be set only once, and components exist only after the first non-null
		// customizer. set(), get() and getEditorComponent() depend on those components, so the
		// customizer must be set first.
		if (this.editorCustomizer != null) {
			return;
		}
		if (customizer == null) {
			return;
		}
		this.editorCustomizer = customizer;
		// Must come before createComponents(), because createImportDataEditor() passes
		// columnProvider to the ImportDataEditor constructor.
		this.columnProvider = this.editorCustomizer.getTargetColumnProvider(); // Set column provider early
		
		createComponents();
		initializeGUI();

		setDataSourceTitle(this.editorCustomizer.getDataSourceSectionTitle());
		setDataTableSectionTitle(this.editorCustomizer.getImportDataTableTitle());
		setOptionalConfigurationTitle(this.editorCustomizer.getOptionalConfigurationTitle());
		
		List<PropertyDescriptor> allDescriptors = new ArrayList<PropertyDescriptor>();
		allDescriptors.addAll(this.editorCustomizer.getStandardOptionDescriptors());
		List<PropertyDescriptor> customDescriptors = this.editorCustomizer.getCustomOptionDescrptors();
		if (customDescriptors != null) {
			// Custom descriptors are inserted at index 0, so they are listed before the standard
			// ones. For example, standard [A, B] plus custom [X] gives [X, A, B].
			allDescriptors.addAll(0, customDescriptors); 
		}
		// Descriptors must be set before initUI() so the section is built with them.
		this.optionalPropertiesEditor.setEditorProperties(allDescriptors, this.editorCustomizer.getACLPluginClass());
		this.optionalPropertiesEditor.initUI();
		
		StandardToolbarFunction[] visibleStandardFunctions = customizer.getDisplayedToolbarFunctions();
		List<? extends AbstractToolbarFunction> customFunctions = customizer.getCustomToolbarFunctions();
		this.dataEditor.setVisibleToolbarFunctions(customFunctions, visibleStandardFunctions);
	}
	
	/**
	 * Gets the current import configuration property set for the {@link AbstractDataImportConfig} object managed 
	 * in this editor.
	 * @return the current import configuration property set for the {@link AbstractDataImportConfig} object managed 
	 * in this editor. 
	 */
	public AbstractDataImportConfig getDataImportConfigs() {
		
		// Get any changes made in the data table editor UI...
		List<ColumnDescriptor> descriptors = dataEditor.getTableColumnDescriptors();
		List<String> columns = new ArrayList<String>();
		for (ColumnDescriptor descriptor : descriptors) {
			columns.add(descriptor.getColumnName());
		}
		// Column names are stored in the data table's column order.
		currentImportConfigs.setDefinedDataTableColumns(columns);
		
		IDataInfoCollector collector = null;
		String selectedTypeName = (String)sourceTypeSelector.getSelectedItem();
		DataSourceType selectedType = DataSourceType.fromName(selectedTypeName); 
		// Only the FILE type is handled. The cast assumes the file editor's collector is a
		// FileDataCollector and the current config is a FileDataImportConfig.
		switch (selectedType) {
		case FILE:
			collector = fileDataSourceEditor.getDataCollector();
			String templateFile = ((FileDataCollector)collector).getTemplateFileName();
			((FileDataImportConfig)currentImportConfigs).setTemplateFileName(templateFile);
			break;
	
		default:
			break;
		}
		// The properties are copied into a new map, so the configuration does not share the
		// collector's map.
		currentImportConfigs.setDataSourceProperties(new HashMap<String,Serializable>(collector.getProperties()));
		
		Map<String,Serializable> optionalProperties = optionalPropertiesEditor.getPropertyValues();
		// Copied for the same reason, so later edits in the properties editor do not change the
		// returned configuration.
		currentImportConfigs.setCustomImportDataOptions(new HashMap<String,Serializable>(optionalProperties));
		
		// A copy, so that later edits in this editor do not change the returned configuration.
		return currentImportConfigs.copy();
	}
	
	/**
	 * Configures the GUI with the {@link AbstractDataImportConfig} object managed by
	 * this editor.
	 * @param importOptions the import configuration to display; ignored if null
	 */
	public void configureGUI(AbstractDataImportConfig importOptions) {
		if (importOptions == null) {
			return;
		}
		// The editor works on its own copy, so unsaved edits never reach the caller's profile.
		importOptions = importOptions.copy();
		this.currentImportConfigs = importOptions;
		
		// Configure the data source editing components
		fileDataSourceEditor.updateUI(importOptions);
		// The Preview button is enabled whenever a configuration is shown, even when validation
		// below fails.
		fileDataSourceEditor.enableLoadDataButton(true);

		this.optionalPropertiesEditor.refreshUI(importOptions);
		this.dataEditor.setDataImportOptions(importOptions);
		
		// Validate the data source editor components; load data, if validated
		List<String> errors = fileDataSourceEditor.validateData();
		// Data is loaded automatically only when the file source validates with no errors.
		// Otherwise the user corrects the source and presses Preview.
		if ((errors == null)||(errors.isEmpty())) {
			loadDataFromSelectedSource();
		}
	}

	/**
	 * Gets the main content panel for this editor.
	 * @return the main content panel for this editor.
	 */
	public JComponent getContentPanel() {
		return getEditorComponent();
	}
	
	/**
	 * Creates an {@link ImportDataEditor} for use by this data import editor, for user-based
	 * data editing.
	 * @return an {@link ImportDataEditor} for use by this data import editor.
	 */
	protected ImportDataEditor createImportDataEditor() {
		ImportDataEditor editor = new ImportDataEditor(parentFrame, columnProvider);
		return editor;
	}
	
	/**
	 * Creates the UI components for use in this editor.
	 * This method should be called after setting the {@link ImportEditorCustomizer} object
	 * to the current customizer for the editor and prior to initializing the startup UI (initializeGUI).
	 */
	private void createComponents() {
		fileDataSourceEditor = new FileDataSourceEditor(parentFrame);

		fileDataSourceEditor.setLoadButtonAction(new LoadDataAction());
		dataSourceEditors.add(fileDataSourceEditor);
		sourceTypeSelector = ComponentFactory.createComboBox();
		sourceTypeSelector.setEditable(false);
		SimpleComboBoxModel model = new SimpleComboBoxModel(DataCollectorFactory.getSupportedDataTypes());
		sourceTypeSelector.setModel(model);
		// Assumes DataCollectorFactory reports at least one supported type; index 0 becomes the
		// initial selection.
		sourceTypeSelector.setSelectedIndex(0);
		dataSourcePanel = new JPanel(new BorderLayout(2, 2));
		// The card layout switches source panels by type name; the file editor is added under
		// FILE_SOURCE.
		sourcePropertiesParent = new JPanel(dataSourceController = new CardLayout());
		sourcePropertiesParent.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));

		optionalConfigurationPanel = new JPanel(new BorderLayout(2, 2));
		optionalPropertiesEditor = new ImportPropertiesSectionEditor(contentPanel);

		dataEditor = createImportDataEditor();
		
		// Notify optional properties editor, with a listener to shuffle the target column provider
		// in the data editor, as necessary.
		optionalPropertiesEditor.registerListener("CustomDataImportProcessor", 
				new DataImportProcessorChangeListener());
	}

	private void layoutComponents() {
		contentPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		
		JPanel content = new JPanel(new BorderLayout(2, 2));
		JPanel center = new JPanel(new PercentLayout(PercentLayout.VERTICAL, 3));
		// The top section gets 47% of the height and the data editor the remainder, with a 3-pixel
		// gap.
		center.add(createTopContent(), "47%");
		center.add(dataEditor.getContentPane(), "*");

		content.add(center, BorderLayout.CENTER);
		// The preferred size is set on the inner panel, so the scroll pane shows scroll bars when
		// the editor is smaller than 700 x 650.
		content.setPreferredSize(new Dimension(EDITOR_WIDTH, EDITOR_HEIGHT));

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(new JScrollPane(content), BorderLayout.CENTER);
	}
	

	/**
	 * Creates the top section of this editor; this includes the data source and
	 * optional configuration sections.
	 */
	private JPanel createTopContent() {
		// The data source takes 50% of the width, the optional properties take the rest, and the
		// gap is 4 pixels.
		JPanel content = new JPanel(new PercentLayout(PercentLayout.HORIZONTAL, 4));

		// Create the data source editor elements...
		JPanel top = new JPanel(new BorderLayout(2, 2));
		top.add(new JLabel("Type:"), BorderLayout.WEST);
		top.add(sourceTypeSelector, BorderLayout.CENTER);

		dataSourcePanel.add(top, BorderLayout.NORTH);

		// Add the only available editor...
		sourcePropertiesParent.add(this.fileDataSourceEditor.getContentPane(), FILE_SOURCE);
		dataSourcePanel.add(sourcePropertiesParent, BorderLayout.CENTER);

		content.add(dataSourcePanel, "50%");

		// Build a panel for the optional configuration properties...
		optionalConfigurationPanel.add(this.optionalPropertiesEditor.getContentPane(), BorderLayout.CENTER);
		content.add(optionalConfigurationPanel, "*");
		
		return content;
	}

	/**
	 * Sets the data source section title to the specified value.
	 * @param title the new/desired title for the data source section; if null or empty, uses a default value
	 * for the section title.
	 */
	private void setDataSourceTitle(String title) {
		if (StringUtils.isNullOrEmpty(title)) {
			 title = "Data Source";
		}
		dataSourcePanel.setBorder(ComponentFactory.createRoundCornerBorder(title));
	}

	/**
	 * Sets the data table section title to the specified value.
	 * @param title the new/desired title for the data table section; if null or empty, uses a default value
	 * for the section title.
	 */
	private void setDataTableSectionTitle(String title) {
		if (StringUtils.isNullOrEmpty(title)) {
			 title = "Import Data Table";
		}
		this.dataEditor.setSectionTitle(title);
	}
	
	/**
	 * Sets the optional configuration section title to the specified value.
	 * @param title the new/desired title for the optional configuration section; if null or empty, 
	 * uses a default value for the section title.
	 */
	private void setOptionalConfigurationTitle(String title) {
		if (StringUtils.isNullOrEmpty(title)) {
			 title = DEFAULT_OPTIONAL_CONFIGURATION_TITLE;
		}
		optionalConfigurationPanel.setBorder(ComponentFactory.createRoundCornerBorder(title));
	}
	
	/**
	 * Initializes the file data source editor and the data table editor.
	 * Called once after the UI components have been created.
	 */
	private void initializeGUI() {
		this.fileDataSourceEditor.initUI();
		this.dataEditor.initUI();
	}
	
	/**
	 * Gets the currently-active data source editing component.
	 * @return the component that controls data editing.
	 */
	private AbstractDataSourceEditor getSelectedDataSourceEditor() {
		// FILE is the only source editor ever created, so it is always the selected one.
		return fileDataSourceEditor;
	}
	
	/**
	 * Loads data from the selected source into the data table.
	 */
	private void loadDataFromSelectedSource() {
		final String method = "loadDataFromSelectedSource";
		// Produces "DataImportOptionsEditor$loadDataFromSelectedSource", which identifies the
		// caller to getMaxRowsToLoad.
		final String source = MessageFormat.format("{0}${1}", CLASS_NAME, method);
		
		// Locate a collector for the selected source type...
		AbstractDataSourceEditor selectedEditor = getSelectedDataSourceEditor();
		
		// Validate the editors data...
		List<String> errors = selectedEditor.validateData();
		// Any non-null list, even an empty one, is shown as a validation failure and stops the
		// load.
		if (errors != null) {
			// Errors are shown one per line in a single dialog.
			String errorDisplay = StringMethods.buildDisplayValue("\n", errors.toArray(new String[0]));
			MessageAlerts.showErrorDialog(parentFrame, "" + errorDisplay, "Validation Error(s)...");
			return;
		}
		
		IDataInfoCollector collector = selectedEditor.getDataCollector();
		if (collector == null) {
			// A selected source is not yet supported.
			String selectedType = (String)sourceTypeSelector.getSelectedItem();
			MessageAlerts.showInfoDialog(parentFrame, 
					MessageFormat.format("The {0} source is currently not supported.", selectedType), 
					"Data source status...");
		} else {
			collector.setTargetColumnProvider(columnProvider);
			
			long maxRows = selectedEditor.getMaxRowsToLoad(source);
			IDataTransformMatrix transform = 
				DataTransformMatrixFactory.getDataTransformMatrix(maxRows, collector, 
						currentImportConfigs, columnProvider);
			
			// processResultsOnEDT runs after the load completes. The expected column count is
			// recorded only after the base class has handled the results.
			final DefaultDataImportWorker worker = new DefaultDataImportWorker(transform, dataEditor.getDataTableComponent(), parentFrame) {
				@Override
				protected void processResultsOnEDT() {
					super.processResultsOnEDT();
					// Reset the original descriptor count for the import configuration object.
					currentImportConfigs.setExpectedColumnCount(this.transformMatrix.getOriginalDescriptorCount());
				}
			};
			worker.execute();
		}
	}
	
	
	private class DataImportProcessorChangeListener implements PropertyTableChangeListener {
		/** Inner class name. */
		private final String INNER_CLASS_NAME = MessageFormat.format("{0}#{1}", CLASS_NAME, getClass().getSimpleName());
		
		public DataImportProcessorChangeListener(){ }
		
		@Override
		public void onPropertyValueChanged(Serializable oldValue, Serializable newValue) {
			// The new value must be the name of a DataImportProcessor class...
			if (newValue == null) return;
			// Only String values are considered; any other type is ignored without a log entry.
			if (!String.class.isAssignableFrom(newValue.getClass())) return;
			String dataProcessingClass = (String)newValue;
			if (StringUtils.isNullOrEmpty(dataProcessingClass)) return;
			
			String method = "onPropertyValueChanged";
			try {
				// The value must be a fully qualified class name resolvable from this class's
				// loader.
				Class<?> sourceClass = Class.forName(dataProcessingClass);
				if (DataImportProcessor.class.isAssignableFrom(sourceClass)) {
					Class<? extends DataImportProcessor> clazz = sourceClass.asSubclass(DataImportProcessor.class);
					// Modifier.isAbstract is also true for interfaces, so naming
					// DataImportProcessor itself or any other interface lands here instead of
					// being instantiated.
					if (!Modifier.isAbstract(clazz.getModifiers())) {
						// Use the processor's column provider in the data table...
						DataImportProcessor<?> customProcessor = clazz.newInstance();
						// The editor's columnProvider field is updated too, so later loads hand
						// the same provider to the collector and transform.
						columnProvider = customProcessor.getColumnProvider();
						dataEditor.updateTargetColumnProvider(columnProvider);
					} else {
						Log.warning(INNER_CLASS_NAME, method, 
								"Unable to instantiate class {0}; it is an abstract class", 
								new Object[]{dataProcessingClass});
					}
				} else {
					Log.warning(INNER_CLASS_NAME, method, 
							"The class {0} does not implement the DataImportProcessor interface.", 
							new Object[]{dataProcessingClass});
				}

			} catch (Throwable t) {
				Log.warning(INNER_CLASS_NAME, method, "Unable ot instantiate class {0}: {1}", 
						new Object[]{dataProcessingClass, t.getMessage()});
			}
		}
	}
	
	private class LoadDataAction extends AbstractButtonAction {
		private static final long serialVersionUID = 1L;

		public LoadDataAction() {
			// Button label; pressing it reloads data from the selected source.
			super("Preview");
		}

		@Override
		protected void handleEvent(ActionEvent event) {
			loadDataFromSelectedSource();
		}

		@Override
		protected String getDescription() {
			return "Load data from selected source.";
		}

		@Override
		protected Icon getIcon() {
			return UIProperties.IMAGES.LOAD_ICON;
		}
	}

}
