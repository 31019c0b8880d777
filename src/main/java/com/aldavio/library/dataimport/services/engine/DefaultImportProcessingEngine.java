package com.aldavio.library.dataimport.services.engine;

import com.indigo.neuron.gui.MainPTSFrame;
import com.indigo.utils.Log;
import com.indigo.utils.gui.progressdialog.CEProgressMonitor;
import com.indigo.utils.gui.progressdialog.CEProgressUtil;
import com.aldavio.library.dataimport.common.util.GeneralUtilities;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.beans.datacollectors.DataSourceType;
import com.aldavio.library.dataimport.configuration.configdata.AbstractDataImportConfig;
import com.aldavio.library.dataimport.services.beans.IDataProcessingHandler;
import com.aldavio.library.dataimport.services.beans.ImportDataCollection;
import com.aldavio.library.dataimport.services.process.DataImportProcessor;
import com.aldavio.library.dataimport.services.process.DataProcessListener;
import com.aldavio.library.dataimport.services.process.ProcessMessages;
import com.aldavio.library.util.SimpleExecutorServices;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Map;

/**
 * A default Data Import processing engine. It is good enough to handle most of
 * the Data Import processing needs. All the clients need to do is register a
 * {@link DataProcessListener} with the instance of this class and process
 * the broadcast messages. Subclasses can override the
 * basic processing behavior as needed.
 * 
 */
public class DefaultImportProcessingEngine implements ProcessingEngine {

	/*
	 * Static constants
	 */
	protected static boolean uiSupported = false;
	static {
		// This is evaluated once, when the class loads, and is shared by every engine.
		// setUISupported() never changes it.
		uiSupported = GeneralUtilities.isUISupported("DefaultImportProcessingEngine",
				"<static-initializer>");
	}

	/*
	 * Member attributes
	 */
	protected final String CLASS_NAME;

	// The parent component, if any, of the process; this is used to position any UI
	// components, if any.
	protected Component parentFrame;

	// the Import Processor instance
	protected DataImportProcessor<? extends ImportDataCollection> processor;

	// the Import configurations from the processor
	protected AbstractDataImportConfig importConfigs;

	// The custom upload handler, if any.
	protected IDataProcessingHandler customUploadHandler;

	// Other Data Import specific attributes
	protected boolean showFileChooser = false;

	// UI support for this engine; starts from the class-load value.
	private boolean engineUISupported = uiSupported;

	/**
	 * This leaves processor null. initialize, execute, setUISupported and the listener methods all
	 * dereference it.
	 */
	public DefaultImportProcessingEngine(Component parentFrame) {
		CLASS_NAME = getClass().getSimpleName();

		this.parentFrame = parentFrame;
	}

	public DefaultImportProcessingEngine(Component parentFrame,
			DataImportProcessor<? extends ImportDataCollection> processor) {

		this(parentFrame);
		this.processor = processor;
	}

	/**
	 * Initialize the data processing engine instance.
	 * 
	 * @param profileName the profile name for which the instance was initialized
	 * @throws Throwable if any error occurs during initialization
	 */
	@Override
	public void initialize(String profileName) throws Throwable {
		final String method = "<init>";
		Log.notice(CLASS_NAME, method, "UI supported: {0}", engineUISupported);
		// The flag is set before processor.initialize, so it is already in place while the
		// processor initializes.
		processor.setUISupported(engineUISupported);
		processor.initialize(profileName);

		// These reads must follow processor.initialize. extractImportOptions reads importConfigs,
		// so it has to run last.
		importConfigs = processor.getDataImportOptions();
		customUploadHandler = processor.getCustomUploadHandler();

		extractImportOptions();
	}

	/**
	 * Register a <code>DataProcessListener</code> to intercept the progress
	 * messages broadcasted by the data processing engine.
	 * 
	 * @param dpListener the data processing listener instance
	 */
	@Override
	public void addDataProcessListener(DataProcessListener dpListener) {
		processor.addDataProcessListener(dpListener);
	}

	/**
	 * Remove a <code>DataProcessListener</code> registered to intercept the
	 * progress messages broadcasted by the data processing engine.
	 * 
	 * @param dpListener the data processing listener instance
	 */
	@Override
	public void removeDataProcessListener(DataProcessListener dpListener) {
		processor.removeDataProcessListener(dpListener);
	}

	@Override
	public void setUISupported(boolean uiSupport) {
		// This changes this engine's flag, which decides EDT use and the progress dialog, and the
		// processor's flag. The static uiSupported stays as it is.
		engineUISupported = uiSupport;
		processor.setUISupported(uiSupport);
	}

	/**
	 * Both branches only schedule the work, so execute() returns before the import runs.
	 */
	@Override
	public void execute() {
		// NOTE: only execute some of the code on the Swing EDT, and the rest of the
		// code - typically the import processing related code - on non-EDT.

		if (shouldExecutionOnEDT()) {
			// run in Swing EDT
			startExecutionOnEDT();
		} else {
			// run in non EDT, in a separate thread
			startExecution();
		}
	}

	/**
	 * Attempt to perform any cleanup needed (for e.g. close the input streams, if
	 * any). Typically this should be invoked at the end of all import processing
	 * activitiy.
	 */
	@Override
	public void cleanUp() {
		// Unlike the other methods, this one accepts a null processor.
		if (processor != null) {
			processor.cleanUp();
		}
	}

	/*
	 * Protected methods
	 */

	/**
	 * Run the data processing activity on the Swing EDT, This method is invoked if
	 * it is safe to run the twhole data import algorithm on the Swing EDT. In other
	 * words, ONLY the part of the execution that MUST be run on the EDT is executed
	 * in the EDT, and the rest of the execution is handed off to non-EDT.
	 */
	protected final void startExecutionOnEDT() {

		// Here prepareDataSource runs on the EDT because a file chooser may be shown. executeImpl
		// then moves the import itself onto a new thread.
		Runnable initRunnable = new Runnable() {
			@Override
			public void run() {
				// obtain input source file(s) for import as needed; if a user cancels
				// the selection, no more processing is needed in this cycle.
				boolean continueProcessing = processor.prepareDataSource();

				if (continueProcessing) {
					executeImpl();
				}
			}
		};

		// invokeLater queues the work even when called from the EDT, so the caller never waits for
		// the file selection.
		EventQueue.invokeLater(initRunnable);
	}

	/**
	 * Run the data processing activity on a separate thread, just like other
	 * user-initiated operations. The whole data import algorithm is executed
	 * outside the Swing EDT if possible; if that is NOT possible, then ONLY the
	 * part of the execution that needs to be run in the EDT is executed in the EDT,
	 * and the rest of the execution is executed elsewhere.
	 *
	 */
	protected final void startExecution() {
		final String method = "startExecution";

		// On this path prepareDataSource and the import run in the same non-EDT thread, without a
		// progress dialog.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// obtain input source file(s) for import as needed; if a user cancels
				// the selection, no more processing is needed in this cycle.
				boolean continueProcessing = processor.prepareDataSource();

				if (continueProcessing) {
					// The caller name is passed through so the progress and completion messages
					// name "startExecution".
					executeImportProcess(method);
				}
			}
		};

		// run in non-EDT, preferably with sequential semanatics, so that if multiple
		// activities are initiated by different threads, such operations run in order.
		SimpleExecutorServices.runInNonEDT(runnable, true);
	}

	/**
	 * The basic/default Import processing execution method; can be overridden by
	 * subclasses if necessary. This method aims to provide user feedback that the
	 * data processing activity is running (as a UI dialog), and cues that the
	 * activity has finished, or there was an error, by way of dialogs (if
	 * <code>uiSupported</code> is true) or any log messages.
	 */
	protected final void executeImpl() {
		final String method = "executeImpl";

		// obtain post processing messages from the process handler instance
		ProcessMessages procMsgs = processor.getProcessMessages();
		// These are read on the calling thread and captured as finals for the worker runnable and
		// runInNewThread.
		final String runningMessage = procMsgs.getProcessTitle();
		final String successMessage = procMsgs.getProcessCompleteMessage();
		final String failureMessage = procMsgs.getProcessErrorMessage();

		// if a UI component should be available, it should be an
		// indeterminate progress dialog. The dialog text must be the process title.
		// A better approach would be to use 'determinate' progress dialogs, and set
		// intermediate progress percentages if available.
		//
		// Since this method is (possibly) invoked in the non-Swing EDT, the code to
		// run on the EDT must always be invoked via EventQueue.invokeLater(...)

		Runnable compRunnable = new Runnable() {
			@Override
			public void run() {
				CEProgressMonitor progMon = null;

				// Without UI no monitor is created, and executeImportProcess then skips every
				// progress update.
				if (engineUISupported) {
					// The default is written back into the field, so later runs reuse the same
					// parent.
					if (parentFrame == null) {
						// default the parent frame to the Neuron GUI instance
						parentFrame = MainPTSFrame.getInstance();
					}

					progMon = CEProgressUtil.createModalProgressMonitor(parentFrame, 100, 100, true, 500,
							runningMessage, "Please wait ...");
					progMon.start(runningMessage);
				}
				// This runs on the thread started by runInNewThread, not on the EDT.
				executeImportProcess(progMon, method);
			}
		};

		// Run the code in a separate thread, allowing the EDT to continue undisturbed;
		// if the code being run in a separate thread must notify the completion
		// status of the task, then that code must initiate its execution via code such
		// as, EventQueue.invokeLater(...)
		GeneralUtilities.runInNewThread(compRunnable, runningMessage, successMessage, failureMessage);
	}

	/**
	 * Check to see if the data import processing can be run on the EDT, or in a
	 * non-EDT thread. By default, this check decides if executing the data
	 * processing on the Swing EDT absolutely must be done, and then checks to see
	 * if such an executing MUST be done on the EDT.
	 * 
	 * @return <code>true</code> if the data processing can be (or must be) run on
	 *         the EDT; <code>false</code> otherwise
	 */
	protected boolean shouldExecutionOnEDT() {
		// Only execute in EDT if one of the file chooser windows is shown
		return engineUISupported && showFileChooser;
	}

	/**
	 * Determine the user preference configuration settings. Ensure that the
	 * settings are present and hashed appropriately for easy access. It is
	 * important that any preference setting that needs to be acted upon by multiple
	 * activities should be extracted once, and the parsed value should be stored in
	 * an instance variable, so that the same computations need not be done again
	 * and again.
	 */
	protected void extractImportOptions() {
		// Example: for this class, ERR_SOURCE is
		// "DefaultImportProcessingEngine$extractImportOptions". A subclass puts its own simple
		// name first.
		final String ERR_SOURCE = MessageFormat.format("{0}${1}", CLASS_NAME, "extractImportOptions");
		final String SHOW_FILE_DIALOG_KEY = "ShowFileChooser";

		// determine the data source type
		String sourceType = importConfigs.getProfileType();
		Map<String, Serializable> dsProps = importConfigs.getDataSourceProperties();

		// extract the configurations settings for use during this session
		DataSourceType srctype = DataSourceType.fromName(sourceType);
		// An unknown or non-FILE profile type leaves showFileChooser unchanged (false unless set
		// earlier), so execution stays off the EDT.
		if (srctype != null) {
			String propId = "";
			switch (srctype) {
			case FILE:
				propId = SHOW_FILE_DIALOG_KEY;
				// The third argument, false, is passed as the fallback value for the
				// ShowFileChooser key.
				showFileChooser = StringMethods.getBooleanProperty(dsProps, propId, false, ERR_SOURCE);
				break;
			default:
				break;
			} // switch
		}
	}

	/*
	 * Private methods
	 */

	/**
	 * Attempt to perform data import and broadcast the right process messages.
	 * 
	 * @param method the method (from the caller) that invoked this method.
	 */
	private void executeImportProcess(String method) {
		// A null monitor means no progress updates.
		executeImportProcess(null, method);
	}

	/**
	 * Attempt to perform data import and broadcast the right process messages.
	 * 
	 * @param progMon the progress monitor; if <code>null</code>, a progress monitor
	 *                won't be used.
	 * @param method  the method (from the caller) that invoked this method.
	 */
	private void executeImportProcess(CEProgressMonitor progMon, String method) {
		// error stays null when the Throwable has no message. The text then has no error suffix,
		// but the error broadcast still happens because that branch tests exception.
		Throwable exception = null;
		String error = null;

		// NOTE: the import process works in the same thread
		// that was used to invoke the processor's data import API.

		ProcessMessages procMsgs = processor.getProcessMessages();
		final String runningMessage = procMsgs.getProcessTitle();
		final String completedMessage = procMsgs.getProcessCompleteMessage();

		try {

			if (progMon != null) {
				progMon.setCurrent(runningMessage, 1);
			}
			processor.execute();

		} catch (Throwable t) {
			exception = t;

			error = t.getMessage();

		} finally {
			// This always runs, so the monitor reaches its maximum whether execute succeeds or
			// throws.
			if (progMon != null && progMon.getCurrent() != progMon.getMax()) {
				progMon.setCurrent(null, progMon.getMax());
			}
		}

		// attempt to notify all registered process listeners that the import process
		// is done, either successfully or erroneously.
		String message = null;
		if (error == null) {
			message = completedMessage;
		} else {
			// Example: "Import complete with an error: file not found".
			message = MessageFormat.format("{0} with an error: {1}", completedMessage, error);
		}

		// Progress is stopped before any completion or error broadcast.
		processor.stopProgressMessage(method, message);

		if (exception == null) {
			processor.broadcastCompleteMessage(method, message);

		} else {
			processor.broadcastErrorMessage(method, message, exception);

			// an IllegalArgumentException is only reported to the custom handler if
			// the file availability is mandatory; any other error is always reported.
			if (exception instanceof IllegalArgumentException) {
				if (processor.isFileAvailabilityMandatory()) {
					handleCustomErrorReporting(message, exception, method);
				}
			} else {
				handleCustomErrorReporting(message, exception, method);
			}
		}
	}

	// Any custom error handling should be done only if all the process
	// listeners have been broadcasted the completion/finished message.

	private void handleCustomErrorReporting(String message, Throwable exception, String method) {

		// custom upload handling if the custom handler exists
		// Notify the post processing handler instance of the error, if it exists. Any
		// processing error that occurred during the process will be handled by the
		// handleError() call

		if (customUploadHandler == null) {
			return;
		}

		try {
			// If handleError throws, listeners get the exception thrown here.
			customUploadHandler.handleError(message, exception);

		} catch (Throwable t) {
			// handle the exception
			processor.broadcastErrorMessage(method, message, t);
		}
	}

}
