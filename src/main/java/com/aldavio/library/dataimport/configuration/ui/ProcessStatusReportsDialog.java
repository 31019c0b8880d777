/*
 * Shows a list of process report beans as HTML in a viewer and lets the user export that report to
 * a file. Each constructor stores the list before calling createComponents, which formats it into
 * the viewer and builds the export button; createDetailsPanel then places both in the dialog.
 * Export runs in saveReport: it picks a file, may add an extension, confirms overwriting an
 * existing file, and writes on a non-EDT thread. Write failures are logged and then reported on
 * the EDT.
 */
package com.aldavio.library.dataimport.configuration.ui;

import com.indigo.utils.Log;
import com.aldavio.library.dataimport.common.ui.AbstractButtonAction;
import com.aldavio.library.dataimport.common.ui.ComponentFactory;
import com.aldavio.library.dataimport.common.ui.ExtensionFilter;
import com.aldavio.library.dataimport.common.ui.MessageAlerts;
import com.aldavio.library.dataimport.common.ui.UIProperties;
import com.aldavio.library.dataimport.common.ui.components.AbstractDetailsDialog;
import com.aldavio.library.dataimport.common.ui.components.HTMLTextViewer;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.beans.ProcessReportBean;
import com.aldavio.library.dataimport.services.misc.ProcessStatusReportFormatter;
import com.aldavio.library.util.SimpleExecutorServices;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * <p>This dialog displays a {@link HTMLTextViewer} that is presenting
 * the status reports to the user.
 */
public class ProcessStatusReportsDialog extends AbstractDetailsDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * Also serves as the fallback when the all-files filter is chosen, so a name without a dot
	 * still gets ".html".
	 */
	private static final ExtensionFilter DEFAULT_FILTER = 
        new ExtensionFilter("HTML files (*.html)", new String[] { ".html" });
	
    private static final FileFilter ALL_FILES_FILTER = 
    	new ExtensionFilter("All files (*.*)", new String[] { ".*" });

	/**
	 * Choices offered by the chooser in saveReport, with DEFAULT_FILTER preselected.
	 */
	private static final FileFilter[] filters =
	    {
		DEFAULT_FILTER, ALL_FILES_FILTER
	};

	private static final String FILE_CHOOSER_TITLE = "Export status report...";

	/**
	 * Log tag used when writing the exported file fails.
	 */
	protected final String CLASS_NAME = getClass().getSimpleName();

	/**
	 * Returned by getDetailsPanelWidth, while VIEWER_HEIGHT goes to the viewer's constructor.
	 */
	private final int VIEWER_WIDTH = 475;

	private final int VIEWER_HEIGHT = 300;

	private HTMLTextViewer viewer;

	private JButton exportButton;

	private List<ProcessReportBean> errorsList;

	public ProcessStatusReportsDialog(final Dialog owner, 
			final List<ProcessReportBean> errorsList) throws HeadlessException
	{
		super(owner);
		// Must be assigned before createComponents, which formats this list into the viewer.
		this.errorsList = errorsList;
		
		createComponents();
	}

	public ProcessStatusReportsDialog(final Frame owner, 
			final List<ProcessReportBean> errorsList)
	{
		super(owner);
		this.errorsList = errorsList;
		
		createComponents();
	}


	@Override
	protected JComponent createDetailsPanel()
	{
		// The text comes from the overridable getLabelText, so subclasses can change the caption
		// without rebuilding the panel.
		JLabel label = new JLabel(getLabelText());
		label.setLabelFor(viewer);

		JPanel content = new JPanel(new BorderLayout(2, 2));
		content.add(label, BorderLayout.PAGE_START);
		content.add(viewer, BorderLayout.CENTER);
		// Relies on exportButton already having been created by createComponents.
		Container buttons = ComponentFactory.createButtonPanel(FlowLayout.TRAILING,
		        exportButton);
		content.add(buttons, BorderLayout.PAGE_END);

		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		return content;
	}

	/**
	 * @return {@link String} that is to be used in the label with is present
	 *         above the viewer.
	 */
	protected String getLabelText()
	{
		return "Processing Results:";
	}

	@Override
	protected int getDetailsPanelWidth()
	{
		return VIEWER_WIDTH;
	}

	private void createComponents()
	{
		viewer = new HTMLTextViewer(VIEWER_HEIGHT, Color.WHITE);
		// The HTML is formatted once, here. The export later reads viewer.getOriginalText() and
		// does not format the list again.
		viewer.setText(ProcessStatusReportFormatter.formatStatusReports(errorsList));
		
		exportButton = ComponentFactory.createButton(new ExportContentAction());
	}

	private class ExportContentAction extends AbstractButtonAction
	{
		private static final long serialVersionUID = 1L;

		public ExportContentAction()
		{
			super("Export Report");
		}

		@Override
		protected void handleEvent(final ActionEvent event)
		{
			saveReport();
		}

		@Override
		protected Icon getIcon()
		{
			return UIProperties.IMAGES.SAVE_ICON;
		}

		@Override
		protected String getDescription()
		{
			return "Save report to HTML file.";
		}
	}

	private void saveReport()
	{
		JFileChooser chooser =
		    ComponentFactory.createFileChooser(FILE_CHOOSER_TITLE, false,
		            JFileChooser.SAVE_DIALOG, JFileChooser.FILES_ONLY,
		            DEFAULT_FILTER, filters);

		// Cancelling or closing the chooser returns without writing anything.
		if(chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return;

		File chooserFile = chooser.getSelectedFile();
		String filePath = chooserFile.getAbsolutePath();
		// The extension check applies only when the file name contains no dot at all.
		int pivot = chooserFile.getName().lastIndexOf(".");
		// For example, "report" with either filter becomes "report.html". "report.txt" and
		// "my.report" are kept as typed, because they already contain a dot.
		if (pivot < 0)
		{
			FileFilter selectedFilter = chooser.getFileFilter();
			// If the selected filter is not an ExtensionFilter, the path is left unchanged.
			if (selectedFilter instanceof ExtensionFilter)
			{
				ExtensionFilter filter = (ExtensionFilter)selectedFilter;
				if (filter == ALL_FILES_FILTER)
					filter = DEFAULT_FILTER;
				
				String []extensions = filter.getExtensions();
				if (extensions != null)
				{
					// Only the first extension of the filter is appended.
					String firstExt = extensions[0];
					
					filePath = MessageFormat.format("{0}{1}", filePath, firstExt);
					chooserFile = new File(filePath);
				}
				
			}
		}
		
		// This check runs after the extension is appended, so it tests the path that will actually
		// be written.
		if(chooserFile.exists())
		{
			String message =
			    "The selected file already exist.\n\nAre you sure you "
			            + "want to overwrite this file with the new data?";

			int response =
			    MessageAlerts.confirmInputYesNo(this,
			            "Confirm overwrite...", StringMethods
			                    .formatHtml(message));
			if(response != JOptionPane.YES_OPTION)
				return;
		}

		// Copied into a final local so the anonymous Runnable can capture it.
		final File selectedFile = chooserFile;
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				PrintWriter out = null;
				try
				{
					out = new PrintWriter(new FileWriter(selectedFile));

					out.write(formatStatusReport());
					out.flush();
					// PrintWriter does not throw on write errors. checkError turns a failed write
					// into an exception, which then reaches the catch block.
					if(out.checkError())
						throw new IOException("Error writing " + selectedFile.getAbsolutePath());
				}
				catch(Throwable t)
				{
					// The runnable runs off the EDT, so the error dialog is posted with
					// invokeLater after the failure is logged.
					final String error = MessageFormat.format(
					        "Problem writing file: {0}", t.getMessage());
					Log.error(CLASS_NAME, "saveData", error, t);
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							JOptionPane.showMessageDialog(ProcessStatusReportsDialog.this,
							        error, FILE_CHOOSER_TITLE, JOptionPane.ERROR_MESSAGE);
						}
					});
				}
				finally
				{
					// Closing happens in the finally block on both the success and failure paths,
					// and any error thrown by close is ignored.
					if(out != null)
					{
						try
						{
							out.close();
						}
						catch(Throwable t)
						{
						}
					}
				}
			}
		};
		
		// Write the file off the EDT.
		SimpleExecutorServices.runInNonEDT(runnable, false);
	}

	/**
	 * Wraps the viewer's original text in an HTML body, headed by the dialog title as an h1.
	 */
	private String formatStatusReport()
	{
		StringBuilder builder = new StringBuilder("<html><body>");

		builder.append("<h1>").append(getTitle()).append("</h1>");

		builder.append(viewer.getOriginalText());

		builder.append("</body></html>");

		return builder.toString();
	}
}
