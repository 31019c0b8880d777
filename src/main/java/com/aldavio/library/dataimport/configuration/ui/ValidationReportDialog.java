/*
 * Shows validation results in a details dialog as one HTML table inside an HTMLTextViewer. Errors
 * arrive grouped by section name, and each section's list of reports holds a property name with
 * its error messages. Both constructors store the map first and then build the viewer, because the
 * HTML is generated from that field. createDetailsPanel then places the already-built viewer under
 * a caption.
 */
package com.aldavio.library.dataimport.configuration.ui;

import com.aldavio.library.dataimport.common.ui.components.AbstractDetailsDialog;
import com.aldavio.library.dataimport.common.ui.components.HTMLTextViewer;
import com.aldavio.library.dataimport.configuration.beans.ProcessReportBean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ValidationReportDialog extends AbstractDetailsDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * Used as the width reported to the base dialog through getDetailsPanelWidth, while the height
	 * below goes to the viewer itself.
	 */
	private final int VIEWER_WIDTH = 475;
	private final int VIEWER_HEIGHT = 300;

	private HTMLTextViewer viewer;
	private Map<String, List<ProcessReportBean>> errorsBySection;

	public ValidationReportDialog (Frame owner, Map<String, List<ProcessReportBean>> errorsBySection)
	{
		super(owner);
	    // Must be assigned before createComponents runs, since formatting reads this field.
	    this.errorsBySection = errorsBySection;
		createComponents();
	}

	public ValidationReportDialog (Dialog owner, Map<String, List<ProcessReportBean>> errorsBySection)
	{
		super(owner);
	    this.errorsBySection = errorsBySection;
		createComponents();
	}

	@Override
	protected JComponent createDetailsPanel()
	{
		JLabel label = new JLabel("Validation Results:");
		// Uses the viewer built in createComponents, so that method has to have run before this
		// panel is built.
		label.setLabelFor(viewer);
		
		JPanel content = new JPanel(new BorderLayout(6,6));
		content.add(label, BorderLayout.PAGE_START);
		content.add(viewer, BorderLayout.CENTER);
		content.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		return content;
	}

	@Override
	protected int getDetailsPanelWidth()
	{
		return VIEWER_WIDTH;
	}

	private void createComponents()
	{
		viewer = new HTMLTextViewer(VIEWER_HEIGHT, Color.WHITE);
		// The whole report is rendered once here; later changes to the map are not reflected in
		// the viewer.
		viewer.setText(formatValidationResults(errorsBySection));
	}
	
	private String formatValidationResults(Map<String, List<ProcessReportBean>> allErrors)
	{
	    // Sections appear in the map's iteration order, and an empty map yields a table with no
	    // rows.
	    StringBuilder builder = new StringBuilder("<html><body>");
	    
	    // build a table of the section and the results:
	    // a header row per section, then one row per error,
	    // with the property name spanning all of its error rows.
	    
	    builder.append("<table width=\"100%\" border=\"1\">");
	    for (Map.Entry<String, List<ProcessReportBean>> entry: allErrors.entrySet()) {
	        String sectionName = entry.getKey();
	        List<ProcessReportBean> reports = entry.getValue();
	        
	        // section name
	        builder.append("<tr><th colspan=\"2\" bgcolor=\"#99CCFF\" size=\"4\">");
	        builder.append(sectionName);
            builder.append("</th>");
	        
            // A report whose error list is empty adds no rows at all, so its property name does
            // not appear.
            for (ProcessReportBean report: reports) {
                List<String> errors = report.getErrors();
                int numberOfRows = errors.size();
                boolean isFirstRow = true;
                for (String error: errors) {
                    if (isFirstRow) {
                        // The property cell spans every error row of its report; with 3 errors it
                        // gets rowspan 3 and the next two rows hold only a data cell.
                        builder.append("<tr><th rowspan=\"")
                               .append(numberOfRows)
                               .append("\">");
                        builder.append(report.getPropertyName());
                        builder.append("</th><td>")
                               .append(error)
                               .append("</td>")
                               .append("</tr>");
                    } else {
                        builder.append("<tr><td>")
                               .append(error)
                               .append("</td></tr>");
                    }
                    // Cleared after the first error so later errors of the same report omit the
                    // spanning header cell.
                    isFirstRow = false;
                }
            }
	    }
	    
        builder.append("</table></body></html>");
	    
	    return builder.toString();
	}
}
