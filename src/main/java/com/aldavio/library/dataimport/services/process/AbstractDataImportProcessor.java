package com.aldavio.library.dataimport.services.process;

import com.indigo.neuron.data.AbstractAccessMethod;
import com.indigo.neuron.gui.MainPTSFrame;
import com.indigo.neuron.gui.ProgressComboBox;
import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.indigo.utils.format.NumberFormatFactory;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.library.conditions.beans.ConditionEvaluationException;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.common.util.FileAvailabilityType;
import com.aldavio.library.dataimport.common.util.GeneralUtilities;
import com.aldavio.library.dataimport.common.util.ImportDataConstants;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.beans.ColumnDescriptor;
import com.aldavio.library.dataimport.configuration.beans.GenericProcessingConstants;
import com.aldavio.library.dataimport.configuration.beans.IRowData;
import com.aldavio.library.dataimport.configuration.beans.ImportSourceData;
import com.aldavio.library.dataimport.configuration.beans.ProcessReportBean;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.DataCollectorFactory;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.DataSourceType;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.FileDataCollector;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.IDataInfoCollector;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.configuration.configdata.FileDataImportConfig;
import com.aldavio.library.dataimport.configuration.ui.ImportConfigStatusBar;
import com.aldavio.library.dataimport.datatable.columnproviders.AbstractTargetColumnProvider;
import com.aldavio.library.dataimport.datatable.columnproviders.TargetColumnsCollection;
import com.aldavio.library.dataimport.persist.DataImportManagerFactory;
import com.aldavio.library.dataimport.persist.IDataImportProfilesManager;
import com.aldavio.library.dataimport.services.beans.DataTransformMatrixFactory;
import com.aldavio.library.dataimport.services.beans.DefaultDataProcessingHandler;
import com.aldavio.library.dataimport.services.beans.DefaultImportDataSourceValidator;
import com.aldavio.library.dataimport.services.beans.IDataProcessingHandler;
import com.aldavio.library.dataimport.services.beans.IDataTransformMatrix;
import com.aldavio.library.dataimport.services.beans.ImportDataCollection;
import com.aldavio.library.dataimport.services.beans.ImportDataSourceValidator;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.commons.lang.SystemUtils;

public abstract class AbstractDataImportProcessor<T extends ImportDataCollection> implements
		DataImportProcessor<T> {

	protected static final String DEFAULT_PROCESS_TITLE = "Data Import Status";

	protected static final String DEFAULT_PROCESS_STATUS_MESAGE = "Uploading data...";

	protected static final String DEFAULT_PROCESS_COMPLETE_MESSAGE = "Data upload complete.";

	protected final NumberFormat QTY_FORMAT = NumberFormatFactory.createQuantityFormat();

	protected final String CLASS_NAME;

	protected final String processorID;

	protected final ProcessMessages processMessages;

	protected final IDataImportProfilesManager profilesManager;

	protected final String dataImportAppID;

	protected Frame parentFrame;

	protected boolean dataImportViewerUsed = false;

	protected boolean uiSupported;

	protected List<ProcessReportBean> statusReports;

	private List<DataProcessListener> listeners = Collections
			.synchronizedList(new ArrayList<DataProcessListener>());

	protected AbstractDataImportConfig importOptions;

	protected String profileName;

	protected int expectedColumnCount;

	protected Map<String, Serializable> importProperties;

	protected IDataInfoCollector collector;

	protected IDataTransformMatrix transformMatrix;

	protected DataSourceType dataSourceType;

	protected boolean showFileChooser;

	protected FileAvailabilityType fileAvailabilityType;

	protected String uploadPositionFile;

	protected String uploadFolder;

	protected String backupFolder;

	protected GenericProcessingConstants.ErrorHandlingOption errorHandlingOption;

	protected boolean ignoreMissingFields = true;

	protected int batchSize;

	protected IDataProcessingHandler customUploadHandler;

	protected ImportDataSourceValidator customDataValidator;

	protected AbstractTargetColumnProvider columnProvider;

	// ~~~~~~~~~~~~~~~~~ CONSTRUCTORS
	protected AbstractDataImportProcessor() {
		// The constructor calls getProcessMessages and getDataImportAppID, which subclasses may
		// override. Those overrides run before any subclass field initializer or constructor body,
		// so they must not read subclass instance state.
		CLASS_NAME = getClass().getSimpleName();
		processorID = GeneralUtilities.getUniqueID(CLASS_NAME);
		processMessages = getProcessMessages();
		dataImportAppID = getDataImportAppID();
		profilesManager = DataImportManagerFactory.getProfilesManager(dataImportAppID);
	}

	// ~~~~~~~~~~~~~~~~~ INITIALIZATION
	@Override
	public final String initialize(String profileName) throws Throwable {
		// This looks up the stored profile by name and then runs the full initialization. It
		// throws IllegalArgumentException when no profile exists.
		String method = "initialize(String)";
		Log.notice(CLASS_NAME, method, "Looking up data upload profile: {0}",
				new Object[] { profileName });
		AbstractDataImportConfig dataImportOptions = lookupImportOptions(profileName);
		initialize(profileName, dataImportOptions);
		return processorID;
	}

	@Override
	public String initialize(String profileName, AbstractDataImportConfig importOptions)
			throws Throwable {
		// Options are required; the collector for the profile type must also exist, or
		// initialization fails with IllegalArgumentException.
		if (importOptions == null) {
			throw new IllegalArgumentException("Data Import Options not found.");
		}
		String method = "initialize(AbstractDataImportOptions)";
		Log.notice(CLASS_NAME, method, "Reading properties from selected data profile.");
		this.importOptions = importOptions;
		extractImportOptions(profileName, importOptions);
		// The column provider is assigned only after extractImportOptions returns. During the
		// first initialize, handlers created inside extractImportOptions therefore see
		// columnProvider as null.
		columnProvider = getTargetColumnProvider();
		String profileType = importOptions.getProfileType();
		collector = DataCollectorFactory.getDataCollector(profileType);
		if (collector == null) {
			throw new IllegalArgumentException(MessageFormat.format(
					"Unable to find a data collector for the profile type: {0}", profileType));
		}
		// Update data collector
		collector.setProperties(importOptions.getDataSourceProperties());
		collector.setTargetColumnProvider(columnProvider);
		return processorID;
	}

	@Override
	public AbstractDataImportConfig getDataImportOptions() {
		return importOptions;
	}

	@Override
	public IDataProcessingHandler getCustomUploadHandler() {
		return customUploadHandler;
	}

	// ~~~~~~~~~~~~~~~~~~~ EVENT LISTENERS
	@Override
	public final void addDataProcessListener(DataProcessListener listener) {
		if (listener == null) {
			return;
		}
		// The lock on the synchronized list makes the contains check and the add one step, so a
		// listener is never registered twice. The broadcast loops take the same lock while they
		// iterate.
		synchronized (listeners) {
			if (listeners.contains(listener)) {
				return;
			}
			listeners.add(listener);
		}
	}

	@Override
	public final void removeDataProcessListener(DataProcessListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	// ~~~~~~~~~~~~~~~~~~~ METADATA
	@Override
	public final void setUISupported(boolean uiSupported) {
		this.uiSupported = uiSupported;
	}

	@Override
	public final List<ProcessReportBean> getStatusReports() {
		return statusReports;
	}

	@Override
	public void setDataImportViewerUsed(boolean dataImportViewerUsed) {
		this.dataImportViewerUsed = dataImportViewerUsed;
	}

	@Override
	public ProcessMessages getProcessMessages() {
		return new ProcessMessages(DEFAULT_PROCESS_TITLE, DEFAULT_PROCESS_STATUS_MESAGE,
				DEFAULT_PROCESS_COMPLETE_MESSAGE);
	}

	@Override
	public final boolean prepareDataSource() {
		String method = "prepareDataSource";
		try {
			// A null source type needs no preparation and counts as ready. Any Throwable,
			// including one from creating the backup folder, is turned into false.
			if (dataSourceType == null) {
				return true;
			}
			switch (dataSourceType) {
			case FILE:
				return prepareFileDataSource("prepareDataSource");
			}
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * The column provider based upon the target table. This is used in the uploading of the
	 * various import formats and in constructing the data transform matrix.
	 * 
	 * @return The target column provider.
	 */
	@Override
	public final AbstractTargetColumnProvider getColumnProvider() {
		// This asks the subclass again rather than returning the provider stored by initialize.
		return getTargetColumnProvider();
	}

	@Override
	public final boolean isFileAvailabilityMandatory() {
		// When no availability type is configured, files are treated as mandatory.
		if (fileAvailabilityType == null) {
			return true;
		}
		return fileAvailabilityType == FileAvailabilityType.MANDATORY;
	}

	@Override
	public final void execute() throws ImportProcessingError, Throwable {
		// The pre- and post-upload hooks run for every source type. Only FILE sources produce
		// status reports; otherwise statusReports keeps its earlier value.
		customUploadHandler.handlePreUpload();
		// Check if we need to import data from file
		if (dataSourceType == DataSourceType.FILE) {
			statusReports = uploadDataFromFiles();
		}
		customUploadHandler.handlePostUpload(statusReports);
	}

	@Override
	public void cleanUp() {
		// Listeners are removed and reports cleared, so the processor should not be reused for
		// broadcasting after this call.
		synchronized (listeners) {
			listeners.clear();
		}
		if (statusReports != null) {
			statusReports.clear();
		}
		if (collector != null) {
			collector.cleanUp();
		}
	}

	// ~~~~~~~~~~~~~~~~~~ ABSTRACT METHODS
	/**
	 * The column provider for the target table of this importer.
	 * 
	 * @return The target column provider.
	 */
	protected abstract AbstractTargetColumnProvider getTargetColumnProvider();

	protected final String getColumnName(AbstractAccessMethod accessMethod) {
		return accessMethod.getColumnName();
	}

	// ~~~~~~~~~~~~~~~~~~ PROCESSING
	/**
	 * This method will check if the import operation will upload data from file, and if yes if it
	 * should display the file chooser and also if a backup directory has been configured will
	 * check if it exists and if not will prompt user if this directory should be created.
	 * 
	 * @param method
	 *          The calling method.
	 * @return {@code true} if the file data source is ready for use, {@code false} otherwise.
	 * @throws Throwable
	 *           if there is a problem creating the backup directory.
	 */
	protected final boolean prepareFileDataSource(String method) throws Throwable {
		boolean shouldShowFileChooser = shouldShowFileChooser();
		Log.notice(CLASS_NAME, "prepareFileDataSource", "Showing file chooser? {0}",
				new Object[] { Boolean.valueOf(shouldShowFileChooser) });
		// Let the user pick the data file if the file chooser is enabled
		if (shouldShowFileChooser) {
			// A chosen file replaces the profile's template path and upload folder for this run.
			// The validator is told about the new directory so it looks for data files there.
			File selectedFile = getDataFile("Select data file to upload.");
			if (selectedFile == null) {
				stopProgressMessage(method, "Import process aborted by user.");
				return false;
			}
			// Assign the position file property based upon the selected file
			uploadPositionFile = selectedFile.getCanonicalPath();
			uploadFolder = selectedFile.getParent();
			// Update file location
			customDataValidator.updateSelectedFileDirectory(selectedFile);
		}
		// Check if we have a backup folder to move the import file when done
		if (StringUtils.isNullOrEmpty(backupFolder)) {
			return true;
		}
		File backupDir = new File(backupFolder);
		if (backupDir.exists()) {
			return true;
		}
		// Check GUI mode to verify if backup folder should be created
		if (uiSupported) {
			String message = StringMethods.formatHtml(MessageFormat
					.format(
							"The backup folder {0} does not exist. Do you wish to create this folder?\n\n"
									+ "NOTE: Replying <strong>No</strong> will cancel the import process.",
							backupFolder));
			int response = MessageAlerts.confirmInputYesNo(parentFrame == null ? MainPTSFrame
					.getInstance() : parentFrame, "Create backup folder?", message);
			if (response != JOptionPane.YES_OPTION) {
				String warning = MessageFormat.format(
						"User chose not to create backup folder: {0}", backupFolder);
				stopProgressMessage(method, warning);
				return false;
			}
		}

		// Create the directory path
		try {
			// A failure here is wrapped in a SecurityException, reported and rethrown to the
			// caller.
			if (!backupDir.mkdirs() && !backupDir.isDirectory()) {
				throw new IOException(backupFolder);
			}
			updateProgressMessage(method, MessageFormat.format("Created new backup folder: {0}",
					backupFolder));
		} catch (Throwable t) {
			String error = MessageFormat
					.format("Failed to create backup folder: {0}", backupFolder);
			Throwable throwable = new SecurityException(error, t);
			updateErrorMessage(method, error, throwable);
			throw throwable;
		}
		return true;
	}

	/**
	 * Uploads the data files supplied by the data source validator, one report per file.
	 * 
	 * @return The status reports of the uploaded files; {@code null} if no files were found and
	 *         file availability is optional.
	 * @throws ImportProcessingError
	 *           if no data files were found.
	 */
	protected List<ProcessReportBean> uploadDataFromFiles() throws ImportProcessingError, Throwable {
		String method = "uploadDataFromFiles";
		List<File> uploadDataFiles = customDataValidator.getDataFilesToUpload();
		// Check if any data files were fetched
		if (uploadDataFiles == null || uploadDataFiles.isEmpty()) {
			String message = MessageFormat.format(
					"No data files found in the directory {0} which match the configured file pattern.",
					uploadFolder);
			updateErrorMessage(method, message, true);
			// Only an explicit OPTIONAL setting tolerates a missing file; execute then passes null
			// reports to the post-upload handler.
			if (fileAvailabilityType == FileAvailabilityType.OPTIONAL) {
				return null;
			}
			throw new ImportProcessingError(message);
		}
		updateProgressMessage(method, MessageFormat.format("Total data files to upload: {0}",
				uploadDataFiles.size()));
		int fileIndex = 1;
		// The index suffix is used only when several files are uploaded, because their backup
		// copies can get the same minute-level stamp. A single file keeps a name without the
		// suffix.
		boolean addFileIndex = (uploadDataFiles.size() > 1) ? true : false;
		List<ProcessReportBean> fileStatusReports = new ArrayList<ProcessReportBean>();
		// Each file gets its own report, and a failure in one file does not stop the others. The
		// file is moved to backup only after its upload completed without an exception.
		for (File dataFile : uploadDataFiles) {
			// Create the report for this file
			String propertyName = MessageFormat.format("File: {0}", dataFile.getAbsolutePath());
			ProcessReportBean report = new ProcessReportBean(propertyName, fileIndex);
			// Try to upload data from file
			try {
				// Upload data from file
				uploadDataFromFile(dataFile, report);
				// Completed processing file
				updateProgressMessage(method, MessageFormat.format(
						"Successfully uploaded data from file: {0}.", dataFile.getAbsoluteFile()));
				// Check if we need to backup this file
				moveToBackupDirectory(dataFile, fileIndex, addFileIndex);
			} catch (ImportProcessingError ipe) {
				// An ImportProcessingError has already been shown where it was raised, so here it
				// is only recorded in the report. Any other Throwable is also shown and logged
				// with its stack.
				report.addError(ipe.getMessage());
			} catch (Throwable t) {
				report.addError(t);
				String message = MessageFormat.format(
						"Error while uploading data from file {0}: {1}", dataFile
								.getAbsoluteFile(), t.getMessage());
				updateErrorMessage(method, message, t, false);
			}
			fileStatusReports.add(report);
			fileIndex++;
		}
		return fileStatusReports;
	}

	/**
	 * Uploads data from a file.
	 * 
	 * @param selectedFile
	 *          The file on disk containing the data.
	 * @param report
	 *          The report bean on which to register any statistics
	 * @throws Throwable
	 *           if there is a problem creating the data table or simply uploading the data.
	 */
	protected void uploadDataFromFile(File selectedFile, ProcessReportBean report) throws Throwable {
		String method = "uploadDataFromFile";
		// Check if this file collector is supported
		Class<?> collectorClass = collector.getClass();
		if (!FileDataCollector.class.isAssignableFrom(collectorClass)) {
			String message = MessageFormat.format(
					"Invalid data collector for retrieving data from a file. Collector class: {0}",
					collectorClass.getName());
			updateErrorMessage("uploadDataFromFile", message, false);
			throw new ImportProcessingError(message);
		}
		// Point the collector at the file and create its data matrix
		FileDataCollector fileCollector = (FileDataCollector) collector;
		String filePath = selectedFile.getAbsolutePath();
		fileCollector.setTemplateFileName(filePath);
		transformMatrix = DataTransformMatrixFactory.getDataTransformMatrix(fileCollector,
				importOptions, columnProvider);
		// Create the data collection from the file
		ImportDataCollection dataCollection = importAndProcessData(transformMatrix, report, filePath);
		dataCollection.setDataSourceType(DataSourceType.FILE);
		// Apply generic data validation
		ImportSourceData validatedData = dataCollection.getValidatedData();
		// No valid rows after generic validation fails the file, and so does no rows left after
		// default validation. Either way it is recorded in the file's report.
		if (validatedData.isEmpty()) {
			String error = MessageFormat.format("No valid data in file: {0}", selectedFile
					.getAbsolutePath());
			updateErrorMessage("uploadDataFromFile", error, false);
			throw new ImportProcessingError(error);
		}
		// Apply default validation
		int validRowCount = validatedData.size();
		applyDefaultValidationBeforeUpload(validatedData, report);
		if (validatedData.isEmpty()) {
			throw new ImportProcessingError("Default validation on rows failed. No data to process.");
		}
		// The failed count adds the rows default validation removed to those the validator removed.
		report.setFailedRecordCount(dataCollection.getFailedRowCount() + validRowCount - validatedData.size());
		// Apply any secondary validations and continue with processing
		processDataCollection(dataCollection, report);
	}

	/**
	 * Imports data based upon the transform matrix
	 * 
	 * @param transformMatrix
	 *          The transform matrix used to create the import data.
	 * @param report
	 *          The report bean to update with the statistics specific to this method.
	 * @param dataSourceMetaData
	 *          Information about the data source, such as the file path.
	 * @return The import data collection reference.
	 * @throws Throwable
	 *           if there is a problem creating the data collection.
	 */
	protected ImportDataCollection importAndProcessData(IDataTransformMatrix transformMatrix,
			ProcessReportBean report, String dataSourceMetaData) throws Throwable {
		try {
			// A condition evaluation failure stops the import only under HALT_PROCESSING. Under
			// any other option it is dropped, and processing goes on with whatever the matrix
			// converted.
			transformMatrix.transformData();
		} catch (ConditionEvaluationException cee) {
			if (errorHandlingOption == GenericProcessingConstants.ErrorHandlingOption.HALT_PROCESSING) {
				throw new ImportProcessingError(cee.getMessage());
			}
		}
		// The initial count comes from the original rows before conversion, so it can exceed the
		// converted row count checked below.
		report.setInitialRecordCount(transformMatrix.getOriginalData().size());
		// Create the data collection
		ImportSourceData sourceData = transformMatrix.getConvertedData();
		List<ColumnDescriptor> columnDescriptors = transformMatrix.getNewColumnDescriptors();
		int convertedDataSize = sourceData.size();
		if (convertedDataSize == 0) {
			throw new ImportProcessingError("No data to process.");
		}
		T dataTable = createImportDataCollection(importOptions, sourceData, columnDescriptors,
				columnProvider, customDataValidator, dataSourceMetaData);
		dataTable.validateSourceData(report);
		return dataTable;
	}

	/**
	 * Validate every row in the collection before processing.
	 * 
	 * @param sourceData
	 *          The collection of validated data rows.
	 * @param report
	 *          The report reference.
	 * @throws Throwable
	 *           if there is a problem validating a row.
	 */
	protected final void applyDefaultValidationBeforeUpload(ImportSourceData sourceData,
			ProcessReportBean report) throws Throwable {
		List<IRowData<?>> dataRows = sourceData.getData();
		// Iterate through successfully validated rows
		for (Iterator<IRowData<?>> iterator = dataRows.iterator(); iterator.hasNext();) {
			IRowData<?> dataRow = iterator.next();
			// Apply default validation to current row and remove it if it fails
			if (!applyDefaultValidation(dataRow, report)) {
				iterator.remove();
				dataRow.cleanUp();
			}
		}
	}

	/**
	 * Extract data import options specific to the super type..
	 * 
	 * @param profileName
	 *          The data import profile Name.
	 * @param importOptions
	 *          The import options configured by the user for data import.
	 * @throws Throwable
	 *           if there is a problem initializing default options.
	 */
	protected void extractImportOptions(String profileName, AbstractDataImportConfig importOptions)
			throws Throwable {
		String caller = MessageFormat.format("{0}$extractImportOptions", CLASS_NAME);
		this.profileName = profileName;
		expectedColumnCount = importOptions.getExpectedColumnCount();
		// The profile's custom options are copied into a new map, so later changes to
		// importProperties do not touch the profile's own map.
		importProperties = new HashMap<String, Serializable>(importOptions.getCustomImportDataOptions());
		dataSourceType = DataSourceType.fromName(importOptions.getProfileType());

		if (dataSourceType != null) {
			switch (dataSourceType) {
			case FILE:
				// File options must be read before initializeCustomHandlers runs at the end of
				// this method. Custom handlers are created from importProperties and receive the
				// same import options.
				extractFileSourceOptions(caller);
				break;
			}
		}
		// Get the behavior when an error is encountered.
		String propertyID = "ErrorHandlingOption";
		String errorHandlingOption = StringMethods.getStringProperty(importProperties, propertyID,
				GenericProcessingConstants.OptionDefaults.DefaultErrorHandlingOption, caller);
		this.errorHandlingOption = GenericProcessingConstants.ErrorHandlingOption
				.fromName(errorHandlingOption);
		// Get the ignore missing option property
		propertyID = "IgnoreMissingOptionalFieldsOption";
		this.ignoreMissingFields = StringMethods.getBooleanProperty(importProperties, propertyID,
				true, caller);
		// Get the batch size property
		propertyID = "BatchSize";
		// Defaults apply when a property is missing: batch size 100, and missing optional fields
		// are ignored.
		batchSize = StringMethods.getIntProperty(importProperties, propertyID, 100, caller);
		// Initialize the custom upload handling
		initializeCustomHandlers(profileName, importOptions);
	}

	/**
	 * Extract properties specific to the default file implementation: whether to show the file
	 * chooser, the file availability type, the upload file and the import and backup directories.
	 * 
	 * @param caller
	 *          The calling class and method (for logging purposes).
	 */
	protected final void extractFileSourceOptions(String caller) {
		// FILE profiles must carry a FileDataImportConfig, or this cast fails.
		FileDataImportConfig fileOptions = (FileDataImportConfig) importOptions;
		Map<String, Serializable> dataImportProperties = fileOptions.getDataSourceProperties();
		// Check if a file chooser should be shown to user to pick the data file to import
		String propertyID = "ShowFileChooser";
		showFileChooser = StringMethods.getBooleanProperty(dataImportProperties, propertyID, false,
				caller);
		// File Availability
		propertyID = "FileAvailability";
		String typeString = StringMethods.getStringProperty(dataImportProperties, propertyID,
				ImportDataConstants.DefaultFileAvailabilityType, false, caller);
		this.fileAvailabilityType = FileAvailabilityType.fromDisplayName(typeString);
		// Upload filename
		uploadPositionFile = fileOptions.getTemplateFileName();
		// Upload Directory
		propertyID = "ImportDirectory";
		// When no import directory is configured, the starting folder falls back to the property
		// file's backup directory.
		uploadFolder = StringMethods.getStringProperty(dataImportProperties, propertyID,
				PropertyFile.getInstance().getBackupDir(), caller);
		// Backup Directory
		propertyID = "BackupDirectory";
		// A null backup folder means files are never moved after upload.
		backupFolder = StringMethods.getStringProperty(dataImportProperties, propertyID, null, caller);
	}

	/**
	 * Allow the user to select file from directory.
	 * 
	 * @param dialogTitle
	 *          The initial title when the dialog box is displayed.
	 * @return The user selected file; {@code null} if the user chose to cancel the operation
	 * @throws ImportProcessingError
	 *           if the file chooser reported an error.
	 * @throws Throwable
	 *           if there is a general Java Exception.
	 */
	protected File getDataFile(String dialogTitle) throws Throwable {
		// Get the user's preferred directory
		File folder = new File(uploadFolder);
		// An unreadable or missing upload folder does not stop the chooser; it opens at the root
		// directory instead.
		if (!folder.exists() || !folder.canRead()) {
			String message = MessageFormat
					.format(
							"Problem accessing upload folder {0} - Exists: {1}; Can Read: {2}. "
									+ "Resetting starting folder to Aldavio root - user will navigate to actual directory.",
							uploadFolder, folder.exists(), folder.canRead());
			String shortMsg = MessageFormat.format(
					"Problem accessing upload foler {0}. See logs for details", uploadFolder);
			MessageAlerts.showStatusMessage(ProgressComboBox.MessageType.NOTICE, shortMsg);
			Log.notice(CLASS_NAME, "getDataFile", message);
			folder = new File(PropertyFile.getInstance().getRootDir());
		}
		// Start the file selection dialog
		JFileChooser fileChooser = ComponentFactory.createFileChooser(dialogTitle, false, 0, 0,
				UIProperties.DEFAULT_FILTER, UIProperties.TEXT_FILE_FILTERS);
		fileChooser.setCurrentDirectory(folder);
		int response = fileChooser.showOpenDialog(MainPTSFrame.getInstance());
		// The folder variable is reused to hold the chosen file. Cancel yields null, and any other
		// result, such as an error, throws.
		switch (response) {
		case JFileChooser.APPROVE_OPTION:
			folder = fileChooser.getSelectedFile();
			break;
		case JFileChooser.CANCEL_OPTION:
			folder = null;
			break;
		default:
			throw new ImportProcessingError("The data file you selected is not formatted properly.");
		}
		return folder;
	}

	/**
	 * This will move the import file to the backup folder after successful processing if a valid
	 * backup folder has been configured.
	 * 
	 * @param selectedFile
	 *          The imported data file. It is not moved if it is the profile's template file.
	 * @param fileIndex
	 *          The index of this file in the upload.
	 * @param addFileIndex
	 *          Whether to suffix the file name copy with the file index.
	 * @throws Throwable
	 *           if there is a problem moving the file into the backup folder.
	 */
	protected void moveToBackupDirectory(File selectedFile, int fileIndex, boolean addFileIndex)
			throws Throwable {
		String method = "moveToBackupDirectory";
		// Check if we need to backup this file
		if (StringUtils.isNullOrEmpty(backupFolder)) {
			updateWarningMessage(method, MessageFormat.format(
					"Backup folder not configured. The file {0} will not be moved.", selectedFile
							.getAbsolutePath()));
			return;
		}
		String error = null;
		// Validate backup directory
		try {
			// An invalid backup path, or an error while matching it, only produces a warning and
			// the file stays in place. It never fails the upload.
			error = validateBackupDirectory();
		} catch (Throwable t) {
			error = MessageFormat.format("Problem parsing regular expression: {0}", t.getMessage());
		}
		if (!StringUtils.isNullOrEmpty(error)) {
			updateWarningMessage(method, error);
			return;
		}
		// Make sure that the selected file is not the same as the template file
		String templateFile = ((FileDataImportConfig) importOptions).getTemplateFileName();
		// Paths are compared in absolute form, so the profile's template file is never moved even
		// when it was named relatively.
		if (new File(templateFile).getAbsoluteFile().equals(selectedFile.getAbsoluteFile())) {
			updateWarningMessage(
					method,
					MessageFormat
							.format(
									"The current file {0} is the same as the template file configured in the import profile. This file should not be moved.",
									selectedFile));
			return;
		}
		// Move the selected file into the backup folder
		File backupDir = new File(backupFolder);
		String dataFilePath = selectedFile.getAbsolutePath();
		String copyFilePath = getCopyFilePath(selectedFile, backupDir, fileIndex, addFileIndex);
		File copyFile = new File(copyFilePath);
		// Any earlier copy with the same name is deleted first, so the rename target is free.
		if (copyFile.exists()) {
			copyFile.delete();
		}
		try {
			if (!selectedFile.renameTo(copyFile)) {
				throw new IOException(dataFilePath);
			}
			updateProgressMessage(method, MessageFormat.format(
					"Moved position file {0} to {1}.", dataFilePath, copyFilePath));
		} catch (Throwable t) {
			error = MessageFormat.format(
					"Failed to move file {0} to {1} because it as been already removed or is write protected.",
					dataFilePath, copyFilePath);
			Throwable throwable = new SecurityException(error, t);
			updateErrorMessage(method, error, false);
			throw throwable;
		}
	}

	/**
	 * Key-values from the user defined ui columns and their column values.
	 * 
	 * @param rowData
	 *          The imported data row.
	 * @return A reference to the user defined column key-value map.
	 */
	protected final HashMap<String, String> collectUDFColumnValues(IRowData<?> rowData) {
		TargetColumnsCollection columnCollection = columnProvider.getAvailableTargetColumns();
		List<ColumnDescriptor> descriptors = columnCollection.getUdfColumnDescriptors();
		HashMap<String, String> udfMap = new HashMap<String, String>();
		for (ColumnDescriptor descriptor : descriptors) {
			String columnName = descriptor.getColumnName();
			// Descriptors whose names start with "Column" are skipped. Other UDF columns always
			// get an entry, with an empty string for null or empty values.
			if (columnName.startsWith("Column")) {
				continue;
			}
			String columnValue = rowData.getValue(columnName);
			if (StringUtils.isNullOrEmpty(columnValue)) {
				columnValue = "";
			}
			udfMap.put(columnName, columnValue);
		}
		return udfMap;
	}

	/**
	 * Returns the path of the backup copy of a data file.
	 * 
	 * @param dataFile
	 *          A reference to the file which needs to be moved into another location after
	 *          successful processing.
	 * @param backupDir
	 *          The location to where the file should be moved after successful processing.
	 * @param fileIndex
	 *          The index of the file in the upload.
	 * @param addFileIndex
	 *          Whether to include the file index in the file name.
	 * @return The copy file name formatted by adding the date and time stamp in the format:
	 *         [name]_[year][month][day]-[hour][minute]. If {@code addFileIndex} is set then an
	 *         underscore and the file index are added before the file extension.
	 */
	protected String getCopyFilePath(File dataFile, File backupDir, int fileIndex,
			boolean addFileIndex) {
		// Builds <backup>/<name before last dot>_<stamp>[_<index>]<extension>. With the index
		// added, "trades.csv" and index 2 become "trades_<stamp>_2.csv". "archive.tar.gz" becomes
		// "archive.tar_<stamp>.gz". A name with no dot, such as "README", becomes
		// "README_<stamp>". ".hidden" becomes "_<stamp>.hidden".
		StringBuilder builder = new StringBuilder(backupDir.getAbsolutePath());
		String originalFileName = dataFile.getName();
		int pivot = originalFileName.lastIndexOf(".");
		// Files without an extension keep their whole name
		if (pivot < 0) {
			pivot = originalFileName.length();
		}
		builder.append(File.separator);
		// Add the original filename up to the file extension and the date and timestamp
		builder.append(originalFileName.substring(0, pivot));
		builder.append("_");
		builder.append(getDateTimeStamp());
		if (addFileIndex) {
			builder.append("_");
			builder.append(fileIndex);
		}
		String extension = originalFileName.substring(pivot);
		builder.append(extension);
		return builder.toString();
	}

	/**
	 * The returns the current date and time stamp formatted as follows:
	 * <p>
	 * <code>[year][month][day]-[hour][minute]</code>
	 * </p>
	 * @return The appropriate date and time stamp.
	 */
	protected String getDateTimeStamp() {
		StringBuilder builder = new StringBuilder();
		GregorianCalendar gc = new GregorianCalendar();
		NumberFormat nf = NumberFormat.getIntegerInstance();
		nf.setMinimumIntegerDigits(2);
		// Append date
		builder.append(gc.get(Calendar.YEAR));
		// Calendar months are zero-based, hence the +1. The two-digit minimum pads month 3 to
		// "03".
		builder.append(nf.format((gc.get(Calendar.MONTH) + 1)));
		builder.append(nf.format((gc.get(Calendar.DAY_OF_MONTH))));
		builder.append("-");
		// Append time
		builder.append(nf.format(gc.get(Calendar.HOUR_OF_DAY)));
		builder.append(nf.format(gc.get(Calendar.MINUTE)));
		return builder.toString();
	}

	/**
	 * Checks whether the specified path is valid for the current platform.
	 * 
	 * @return A reference to the error message;
	 */
	protected String validateBackupDirectory() throws Throwable {
		// Just return no validation error for nulls or empty strings
		if (StringUtils.isNullOrEmpty(backupFolder)) {
			return null;
		}
		// On Unix-like systems the path must start with "/". Elsewhere it must start with a drive
		// letter and colon followed by a slash or backslash. Matching ignores case.
		String regexExpression = isRunningOnUnix() ? "^/{1}(((/{1}\\.{1})?[\\p{Blank}\\w-]+/?)+(\\.{1}[\\p{Blank}\\w-]{2,4})?)$"
				: "(?:[a-zA-Z]\\:)[\\\\/]([\\p{Blank}\\w-]+[\\\\/])*\\w([\\p{Blank}\\w-.])+";
		// Compile regex and create Matcher
		Pattern pattern = Pattern.compile(regexExpression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(backupFolder);
		return matcher.matches() ? null : MessageFormat.format(
				"The backup folder {0} is invalid for the current platform.", backupFolder);
	}

	/**
	 * Determines whether the JVM is running on an UNIX based OS.
	 * 
	 * @return A flag indicating whether the JVM is running on a UNIX based platform.
	 */
	protected boolean isRunningOnUnix() {
		return SystemUtils.IS_OS_LINUX || SystemUtils.IS_OS_UNIX || SystemUtils.IS_OS_SUN_OS
				|| SystemUtils.IS_OS_SOLARIS || SystemUtils.IS_OS_AIX;
	}

	/**
	 * Whether the next progress message should start the progress animation.
	 */
	private boolean initProgressBar = true;

	/**
	 * This method will notify all registered listeners of data processing completion message.
	 * 
	 * @param method
	 *          The calling method.
	 * @param message
	 *          The message to broadcast.
	 */
	@Override
	public void broadcastCompleteMessage(String method, String message) {
		synchronized (listeners) {
			if (listeners.isEmpty()) {
				return;
			}
			// Listeners are called while the list lock is held. A listener that adds or removes
			// listeners from the same thread changes the list during this loop, and the resulting
			// iterator error is thrown outside the per-listener try.
			for (DataProcessListener listener : listeners) {
				try {
					listener.onProcessingComplete(message, statusReports);
				} catch (Throwable t) {
					Log.warning(CLASS_NAME, method,
							"Listener {0} produced an error while processing complete message: {1}", t,
							new Object[] { t.getMessage() });
				}
			}
		}
	}

	/**
	 * This method will notify all registered listeners of a data processing error.
	 * 
	 * @param method
	 *          The calling method.
	 * @param message
	 *          The message to broadcast.
	 * @param error
	 *          The error that occurred.
	 */
	@Override
	public void broadcastErrorMessage(String method, String message, Throwable error) {
		synchronized (listeners) {
			if (listeners.isEmpty()) {
				return;
			}
			for (DataProcessListener listener : listeners) {
				try {
					listener.onProcessError(message, error);
				} catch (Throwable t) {
					Log.warning(CLASS_NAME, method,
							"Listener {0} produced an error while processing warning message: {1}", t,
							new Object[] { t.getMessage() });
				}
			}
		}
	}

	/**
	 * This method will stop the progress display and show an ending message to the user.
	 * 
	 * @param method
	 *          The calling method.
	 * @param message
	 *          The message to display
	 */
	@Override
	public final void stopProgressMessage(String method, String message) {
		if (uiSupported) {
			if (dataImportViewerUsed) {
				ImportConfigStatusBar statusBar = ImportConfigStatusBar.getInstance();
				statusBar.stopProgressDisplay();
				statusBar.setProgressDisplay(message);
			} else {
				MessageAlerts.stopAnimationStatus(message);
				// The next progress message restarts the animation. This reset happens only
				// outside the data import viewer.
				initProgressBar = true;
			}
		}
		Log.notice(CLASS_NAME, method, message);
	}

	/**
	 * This method will display the data import error message to the user on its status bar.
	 * 
	 * @param method
	 *          The calling method.
	 * @param message
	 *          The message to display
	 * @param stopProgressBar
	 *          Whether the progress bar should be stopped.
	 */
	protected final void updateErrorMessage(String method, String message, boolean stopProgressBar) {
		// Error messages go to the status bar and log only; listeners are not notified here.
		if (uiSupported) {
			if (dataImportViewerUsed) {
				ImportConfigStatusBar statusBar = ImportConfigStatusBar.getInstance();
				if (stopProgressBar) {
					statusBar.stopProgressDisplay();
				}
				statusBar.setStatusMessage(ProgressComboBox.MessageType.ERROR, message);
			} else {
				if (stopProgressBar) {
					MessageAlerts.stopAnimationStatus("");
				}
				MessageAlerts.showStatusMessage(ProgressComboBox.MessageType.ERROR, message);
			}
		}
		Log.error(CLASS_NAME, method, message);
	}

	/**
	 * This method will display the data import error message to the user on its status bar.
	 * 
	 * @param method
	 *          The calling method.
	 * @param message
	 *          The message to display
	 * @param t
	 *          The exception thrown.
	 */
	protected final void updateErrorMessage(String method, String message, Throwable t) {
		updateErrorMessage(method, message, t, false);
	}

	/**
	 * This method will display the data import error message to the user on its status bar.
	 * 
	 * @param method
	 *          The calling method.
	 * @param message
	 *          The message to display
	 * @param t
	 *          The exception thrown.
	 * @param stopProgressBar
	 *          Whether the progress bar should be stopped.
	 */
	protected final void updateErrorMessage(String method, String message, Throwable t,
			boolean stopProgressBar) {
		if (uiSupported) {
			if (dataImportViewerUsed) {
				ImportConfigStatusBar statusBar = ImportConfigStatusBar.getInstance();
				if (stopProgressBar) {
					statusBar.stopProgressDisplay();
				}
				statusBar.setStatusMessage(ProgressComboBox.MessageType.ERROR, message);
			} else {
				if (stopProgressBar) {
					MessageAlerts.stopAnimationStatus("");
				}
				MessageAlerts.showStatusMessage(ProgressComboBox.MessageType.ERROR, message);
			}
		}
		// An ImportProcessingError is logged as a warning without its stack; other throwables are
		// logged as errors with it.
		if (t instanceof ImportProcessingError) {
			Log.warning(CLASS_NAME, method, message);
		} else {
			Log.error(CLASS_NAME, method, message, t);
		}
	}

	/**
	 * This method will display the data import status message to the user.
	 * 
	 * @param method
	 *          The calling method.
	 * @param message
	 *          The message to display
	 */
	protected final void updateProgressMessage(String method, String message) {
		if (uiSupported) {
			if (dataImportViewerUsed) {
				ImportConfigStatusBar.getInstance().setProgressDisplay(message);
			} else {
				if (initProgressBar) {
					MessageAlerts.startAnimationStatus(message);
					initProgressBar = false;
				} else {
					MessageAlerts.showStatusMessage(message);
				}
			}
		}
		Log.notice(CLASS_NAME, method, message);
		// Progress messages are logged and broadcast whether or not a UI is present.
		broadcastProgressMessage(method, message);
	}

	/**
	 * This method will display the data import warning message to the user on its status bar.
	 * 
	 * @param method
	 *          The calling method.
	 * @param message
	 *          The message to display
	 */
	protected final void updateWarningMessage(String method, String message) {
		if (uiSupported) {
			if (dataImportViewerUsed) {
				ImportConfigStatusBar.getInstance().setStatusMessage(ProgressComboBox.MessageType.NOTICE,
						message);
			} else {
				MessageAlerts.showStatusMessage(ProgressComboBox.MessageType.NOTICE, message);
			}
		}
		Log.warning(CLASS_NAME, method, message);
		broadcastWarningMessage(method, message);
	}

	/**
	 * This method will notify all registered listeners of data processing status message.
	 * 
	 * @param method
	 *          The calling method.
	 * @param message
	 *          The message to broadcast.
	 */
	protected final void broadcastProgressMessage(String method, String message) {
		synchronized (listeners) {
			if (listeners.isEmpty()) {
				return;
			}
			for (DataProcessListener listener : listeners) {
				try {
					listener.onProcessUpdate(message);
				} catch (Throwable t) {
					Log.warning(CLASS_NAME, method,
							"Listener {0} produced an error while processing progress message: {1}", t,
							new Object[] { t.getMessage() });
				}
			}
		}
	}

	/**
	 * This method will notify all registered listeners of data processing warning message.
	 * 
	 * @param method
	 *          The calling method.
	 * @param message
	 *          The message to broadcast.
	 */
	protected final void broadcastWarningMessage(String method, String message) {
		synchronized (listeners) {
			if (listeners.isEmpty()) {
				return;
			}
			for (DataProcessListener listener : listeners) {
				try {
					listener.onProcessWarning(message);
				} catch (Throwable t) {
					Log.warning(CLASS_NAME, method,
							"Listener {0} produced an error while processing warning message: {1}", t,
							new Object[] { t.getMessage() });
				}
			}
		}
	}

	/**
	 * This method will extract the string value of a column from the provided row of data.
	 * 
	 * @param dataRow
	 *          The row of data to check.
	 * @param columnName
	 *          The name of the column to look up.
	 * @return The value of the column in the row.
	 */
	protected String getStringColumnValue(IRowData<?> dataRow, String columnName) {
		return dataRow.getValue(columnName);
	}

	/**
	 * This method is used by derivative classes to instruct us whether to show the user a selection
	 * file dialog to pick the data file to import. This method considers whether it's running on a
	 * GUI mode before returning the flag is supported.
	 * 
	 * @return A flag indicating whether to show the file chooser.
	 */
	protected final boolean shouldShowFileChooser() {
		// The file chooser is shown only when the profile asks for it and the processor runs with
		// UI support.
		return uiSupported && showFileChooser;
	}

	/**
	 * This method will look up the data import profile with the given name.
	 * 
	 * @param profileName
	 *          The name of the profile to look up.
	 * @return The data import options stored for the profile.
	 * @throws IllegalArgumentException
	 *           if no profile with the given name exists.
	 */
	private AbstractDataImportConfig lookupImportOptions(String profileName) throws Throwable {
		// Use profile name provided as argument to query for options
		AbstractDataImportConfig profile = profilesManager.getDataImportConfigs(profileName);
		if (profile == null) {
			throw new IllegalArgumentException(MessageFormat.format(
					"No import profile found for AppID = {0} and name = {1}", dataImportAppID,
					profileName));
		}
		return profile;
	}

	/**
	 * Initializes the custom upload and data validation handlers.
	 * 
	 * @param profileName
	 *          The name of the loaded profile.
	 * @param importOptions
	 *          The import options to use to initialize the custom handler.
	 * @throws Throwable
	 *           if there is a problem initializing the handler.
	 */
	private void initializeCustomHandlers(String profileName, AbstractDataImportConfig importOptions)
			throws Throwable {
		String propertyID = "CustomDataProcessingHandler";
		customUploadHandler = createDataProcessingHandler(importProperties.get(propertyID));
		// This runs inside initialize, so uiSupported is whatever it was when initialize was
		// called. setUISupported must be called before initialize for the handler to see the
		// intended mode.
		customUploadHandler.initialize(getApplicationDescription(), profileName, importOptions,
				uiSupported);
		propertyID = "CustomDataValidator";
		customDataValidator = createDataSourceValidator(importProperties.get(propertyID));
		customDataValidator.init(importOptions);
	}

	/**
	 * Creates a new instance of the class configured in the 'CustomDataProcessingHandler' property
	 * if the class implements the {@code IDataProcessingHandler} interface.
	 * 
	 * @param handlerClass
	 *          The value configured in the data import profile.
	 * @return The handler to use.
	 */
	private IDataProcessingHandler createDataProcessingHandler(Serializable handlerClass) {
		String candidateClass = getCandidateClass(handlerClass);
		if (candidateClass == null) {
			return new DefaultDataProcessingHandler();
		}
		String method = "createDataProcessingHandler";
		IDataProcessingHandler customHandler = null;
		try {
			Class<?> sourceClass = Class.forName(candidateClass);
			if (IDataProcessingHandler.class.isAssignableFrom(sourceClass)) {
				Class<? extends IDataProcessingHandler> clazz = sourceClass
						.asSubclass(IDataProcessingHandler.class);
				if (Modifier.isAbstract(clazz.getModifiers())) {
					Log.warning(CLASS_NAME, method,
							"The class {0} is an abstract class; cannot instantiate a concrete instance.",
							new Object[] { candidateClass });
				} else {
					customHandler = clazz.newInstance();
				}
			} else {
				Log
						.warning(
								CLASS_NAME,
								method,
								"The class {0} does not implement the 'IDataProcessingHandler' interface. Cannot use this class.",
								new Object[] { candidateClass });
			}
		} catch (Throwable t) {
			Log.warning(CLASS_NAME, method,
					"Unable to create a new instance of the class {0}: {1}", new Object[] {
							candidateClass, t.getMessage() });
		}
		// This throws, rather than using the default handler, when the configured class cannot be
		// loaded, is abstract or does not implement the interface. The default is used only when the
		// property is absent or empty.
		if (customHandler == null) {
			throw new IllegalArgumentException(MessageFormat.format(
					"Unable to use the data processing handler class: {0}", candidateClass));
		}
		return customHandler;
	}

	/**
	 * Creates a new instance of the class configured in the 'CustomDataValidator' property if the
	 * class implements the {@code ImportDataSourceValidator} interface.
	 * 
	 * @param validatorClass
	 *          The value configured in the data import profile.
	 * @return The validator to use.
	 */
	private ImportDataSourceValidator createDataSourceValidator(Serializable validatorClass) {
		String candidateClass = getCandidateClass(validatorClass);
		if (candidateClass == null) {
			return new DefaultImportDataSourceValidator();
		}
		String method = "createDataSourceValidator";
		ImportDataSourceValidator customValidator = null;
		try {
			Class<?> sourceClass = Class.forName(candidateClass);
			if (ImportDataSourceValidator.class.isAssignableFrom(sourceClass)) {
				Class<? extends ImportDataSourceValidator> clazz = sourceClass
						.asSubclass(ImportDataSourceValidator.class);
				if (Modifier.isAbstract(clazz.getModifiers())) {
					Log.warning(CLASS_NAME, method,
							"The class {0} is an abstract class; cannot instantiate a concrete instance.",
							new Object[] { candidateClass });
				} else {
					customValidator = clazz.newInstance();
				}
			} else {
				Log
						.warning(
								CLASS_NAME,
								method,
								"The class {0} does not implement the 'ImportDataSourceValidator' interface. Cannot use this class.",
								new Object[] { candidateClass });
			}
		} catch (Throwable t) {
			Log.warning(CLASS_NAME, method,
					"Unable to create a new instance of the class {0}: {1}", new Object[] {
							candidateClass, t.getMessage() });
		}
		// This throws, rather than using the default validator, when the configured class cannot be
		// loaded, is abstract or does not implement the interface. The default is used only when
		// the property is absent or empty.
		if (customValidator == null) {
			throw new IllegalArgumentException(MessageFormat.format(
					"Unable to use the data source validator class: {0}", candidateClass));
		}
		return customValidator;
	}

	/**
	 * Returns the potential class name for instantiation or {@code null} if no valid name exists.
	 * 
	 * @param candidate
	 *          The candidate name to check.
	 * @return The candidate name or null.
	 */
	private String getCandidateClass(Serializable candidate) {
		if (candidate == null) {
			return null;
		}
		// Any Serializable value is accepted; its toString is taken as the class name.
		String candidateClass = candidate.toString();
		if (StringUtils.isNullOrEmpty(candidateClass)) {
			return null;
		}
		return candidateClass;
	}

}
