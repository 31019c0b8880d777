package com.aldavio.library.dataimport.services.misc;

import com.indigo.utils.StringUtils;
import com.indigo.utils.format.NumberFormatFactory;
import com.aldavio.library.dataimport.common.util.StringMethods;
import com.aldavio.library.dataimport.configuration.beans.ProcessReportBean;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Class used for formatting process status reports.
 */
public class ProcessStatusReportFormatter
{
    /**
     * One instance is shared by every call. NumberFormat is not synchronized, so concurrent
     * callers need outside coordination.
     */
    private static final NumberFormat QTY_FORMAT = NumberFormatFactory.createQuantityFormat();

    /**
     * Formats a list of status report beans.
     * 
     * @param statusReports - List of status reports to format.
     * @return Formatted string with the status reports information.
     */
    public static String formatStatusReports(List<ProcessReportBean> statusReports)
    {
        return formatStatusReports(statusReports, false);
    }

    /**
     * Formats a list of status report beans.
     * 
     * @param statusReports - List of status reports to format.
     * @param addHtmlTags - Flag indicating if the formatted message should
     *            include the HTML tags.
     * @return Formatted string with the status reports information.
     */
    public static String formatStatusReports(List<ProcessReportBean> statusReports, boolean addHtmlTags)
    {
        return formatStatusReports(statusReports, addHtmlTags, null);
    }

    /**
     * Formats a list of status report beans.
     * 
     * @param statusReports - List of status reports to format.
     * @param addHtmlTags - Flag indicating if the formatted message should
     *            include the HTML tags.
     * @param introMessage - Optional message to add at the beginning of the
     *            formatted status reports.
     * @return Formatted string with the status reports information.
     */
    public static String formatStatusReports(List<ProcessReportBean> statusReports, boolean addHtmlTags,
                                             String introMessage)
    {
        // The caller's list is sorted in place, so an unmodifiable list throws
        // UnsupportedOperationException.
        final Map<String, Map<String, List<String>>> messages = sortMessages(statusReports);

        return formatReportImpl(introMessage, messages, addHtmlTags);
    }

    private static Map<String, Map<String, List<String>>> sortMessages(List<ProcessReportBean> errorsList)
    {
        final Map<String, Map<String, List<String>>> reportsMap = new LinkedHashMap<String, Map<String, List<String>>>();

        // Sort the error messages based on the failure score, least failing
        // score to the highest one
        Collections.sort(errorsList, new Comparator<ProcessReportBean>()
        {

            @Override
            public int compare(ProcessReportBean o1, ProcessReportBean o2)
            {
                final int score1 = o1.getFailureScore();
                final int score2 = o2.getFailureScore();

                // Comparing explicitly avoids the int overflow that score1 - score2 could give for
                // scores of opposite sign. Collections.sort is stable, so reports with equal
                // scores keep their input order.
                return (score1 < score2) ? -1 : (score1 == score2) ? 0 : 1;
            }

        });


        // Build the report details for each property name
        for (final ProcessReportBean report : errorsList)
        {
            final String propertyName = report.getPropertyName();
            // LinkedHashMap keeps the order of the calls below: records first, then warnings,
            // errors, exceptions and additional information.
            final Map<String, List<String>> details = new LinkedHashMap<String, List<String>>();

            formatDataRecordsInfo(report, details);
            formatWarnings(report, details);
            formatErrors(report, details);
            formatExceptions(report, details);
            formatAdditionalInfo(report, details);

            // A later report with the same property name replaces an earlier one. After the sort,
            // the one with the highest failure score wins; among equal scores, the later input
            // wins.
            reportsMap.put(propertyName, details);
        }

        return reportsMap;
    }

    private static String formatReportImpl(String introMessage,
                                           Map<String, Map<String, List<String>>> reportsMap,
                                           boolean addHtmlTags)
    {
        final StringBuilder builder = new StringBuilder();

        // The intro is written directly before the table, with no separator.
        if (!StringUtils.isNullOrEmpty(introMessage))
            builder.append(introMessage);

        // The table markup is always written. addHtmlTags only adds the html and body wrapper.
        builder.append("<table width=\"100%\" border=\"1\">");

        for (final Map.Entry<String, Map<String, List<String>>> entry : reportsMap.entrySet())
        {
            final String sectionName = entry.getKey();
            final Map<String, List<String>> sectionMap = entry.getValue();

            // Append section header field
            builder.append("<tr><th colspan=\"2\" bgcolor=\"#99CCFF\" size=\"4\">");
            builder.append(sectionName);
            builder.append("</th>");

            for (final Map.Entry<String, List<String>> sectionEntry : sectionMap.entrySet())
            {
                final String category = sectionEntry.getKey();
                final List<String> messages = sectionEntry.getValue();

                // rowspan equals the message count, so the category cell covers all of its
                // messages. For example, 3 errors give rowspan="3" plus two rows holding only a
                // td. An empty list writes no rows at all.
                final int numberOfRows = messages.size();
                boolean isFirstRow = true;

                for (final String message : messages)
                {
                    if (isFirstRow)
                    {
                        builder.append("<tr><th rowspan=\"").append(numberOfRows).append("\">");
                        builder.append(category);
                        builder.append("</th><td>").append(message).append("</td>").append("</tr>");
                    }
                    else
                        builder.append("<tr><td>").append(message).append("</td></tr>");

                    isFirstRow = false;
                }
            }
        }

        builder.append("</table>");

        if (addHtmlTags)
        {
            // Add the standard HTML header/footer tags
            builder.insert(0, "<html><body>");
            builder.append("</body></html>");
        }

        return builder.toString();
    }

    private static void formatDataRecordsInfo(ProcessReportBean report, Map<String, List<String>> details)
    {
        final String sectionName = "Data Records Information";

        final List<String> reportLines = new ArrayList<String>();

        reportLines.add(MessageFormat.format("# of records retrieved from data source: {0}",
                                             QTY_FORMAT.format(report.getInitialRecordCount())));

        // The failed-record line only appears when the report has errors.
        if (report.hasErrors())
            reportLines.add(MessageFormat.format("# of failed records: {0}",
                                                 QTY_FORMAT.format(report.getFailedRecordCount())));

        details.put(sectionName, reportLines);
    }

    private static void formatWarnings(ProcessReportBean report, Map<String, List<String>> details)
    {
        final List<String> warnings = report.getWarnings();

        // Only non-empty lists create a category. The bean's own list is put into the map without
        // copying.
        if (warnings.isEmpty())
            return;

        final String sectionName = "Warnings";

        details.put(sectionName, warnings);
    }

    private static void formatErrors(ProcessReportBean report, Map<String, List<String>> details)
    {
        final List<String> errors = report.getErrors();

        if (errors.isEmpty())
            return;

        final String sectionName = "Errors";

        details.put(sectionName, errors);
    }

    private static void formatExceptions(ProcessReportBean report, Map<String, List<String>> details)
    {
        final List<Throwable> exceptions = report.getExceptions();

        if (exceptions.isEmpty())
            return;

        final String sectionName = "Exceptions";
        final List<String> stackTraces = new ArrayList<String>();

        for (final Throwable t : exceptions)
            stackTraces.add(StringMethods.buildDisplayValue(t));

        details.put(sectionName, stackTraces);
    }

    private static void formatAdditionalInfo(ProcessReportBean report, Map<String, List<String>> details)
    {
        final List<String> additionalInfo = report.getAdditionalInfoList();

        if (additionalInfo.isEmpty())
            return;

        final String sectionName = "Additional Information";

        details.put(sectionName, additionalInfo);
    }
}
