/*
 * Supplies a date editor whose value may be empty. A JDateChooser subclass is given a spinner
 * model that can hold null and a text formatter that maps blank text to null and null to an empty
 * string. The model keeps its last real date under a null flag, so spinning or opening the
 * calendar from the empty state starts from a usable date. The outer editor only passes set, get
 * and clear through to the chooser.
 */
package com.aldavio.library.ui.editor;

import com.aldavio.library.ui.UIUtils;
import com.toedter.calendar.JCalendar;
import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * A JDateChooser that allow user to stop editing and have no value
 */
@SuppressWarnings("serial")
public final class NullDateChooserEditor extends AbstractPropertyEditor {

    public static class NullDateChooser extends JDateChooser {
        private NullDateFormatter dateFormatter;

        /**
         * Order matters: the nullable model replaces the default one before the formatter is built
         * on it, and the value is set last so that a null start ends up flagged. For a null value
         * the model is built with the current date; setValue(null) then sees that date differ from
         * null, raises the flag and fires a change, which leaves the text field blank.
         */
        protected NullDateChooser(String dateFormat, JCalendar jCalendar, Date value, Comparable start, Comparable end, int calendarField) {
            super(jCalendar, dateFormat, false, new ImageIcon(JDateChooser.class.getResource("images/JDateChooserIcon.gif")));
            setModel(new NullableSpinnerDateModel(value, start, end, calendarField));
            dateFormatter = new NullDateFormatter(getModel(), dateFormat);
            JSpinner.DateEditor editor = (JSpinner.DateEditor) getSpinner().getEditor();
            editor.getTextField().setFormatterFactory(new DefaultFormatterFactory(dateFormatter));
            getModel().setValue(value);
        }

        /**
         * Positions the popup so its right edge lines up with the button's right edge: for a
         * button 20 wide and a popup 200 wide, x is -180. An empty model seeds the calendar with
         * the current date, and dateSelected is cleared after the popup is shown.
         */
        public void actionPerformed(ActionEvent e) {
            int x = calendarButton.getWidth() - popup.getPreferredSize().width;
            int y = calendarButton.getY() + calendarButton.getHeight();

            Calendar cal = Calendar.getInstance();
            cal.setTime(model.getDate() == null ? new Date() : model.getDate());
            jcalendar.setCalendar(cal);
            popup.show(calendarButton, x, y);
            dateSelected = false;
        }

        public NullableSpinnerDateModel getModel() {
            return (NullableSpinnerDateModel) super.getModel();
        }

        public NullDateFormatter getFormatter() {
            return dateFormatter;
        }
    }

    public static class NullDateFormatter extends DateFormatter {
        protected SpinnerDateModel model;

        public NullDateFormatter(SpinnerDateModel model, String datePattern) {
            super(new SimpleDateFormat(datePattern));
            this.model = model;
        }

        /**
         * Blank or whitespace-only text parses to null instead of raising a ParseException, which
         * is what lets the user empty the field.
         */
        public Object stringToValue(String text) throws ParseException {
            return StringUtils.isBlank(text) ? null : super.stringToValue(text);
        }

        public String valueToString(Object value) throws ParseException {
            return value == null ? "" : super.valueToString(value);
        }

        /**
         * Bounds are read from and written to the spinner model, so the formatter and the spinner
         * share one minimum and maximum.
         */
        public void setMinimum(Comparable min) {
            model.setStart(min);
        }

        public Comparable getMinimum() {
            return model.getStart();
        }

        public void setMaximum(Comparable max) {
            model.setEnd(max);
        }

        public Comparable getMaximum() {
            return model.getEnd();
        }
    }

    /**
     * A SpinnerDateModel whose value can be null; the last non-null date is kept underneath.
     */
    public static final class NullableSpinnerDateModel extends SpinnerDateModel {
        protected boolean isCurrentValueNull = false;

        public NullableSpinnerDateModel() {
        }

        public NullableSpinnerDateModel(Date value, Comparable start, Comparable end, int calendarField) {
            super(value == null ? new Date() : value, start, end, calendarField);
        }

        /**
         * The first check also stops repeated nulls and repeated dates from firing events. Going
         * to null only raises the flag, so the last date survives underneath.
         */
        public void setValue(Object value) {
            if (ObjectUtils.equals(getValue(), value)) return;
            // from valid value -> null
            if (value == null) {
                isCurrentValueNull = true;
                // the stored value is kept; only the null flag changes, so listeners are notified explicitly
                fireStateChanged();
                return;
            }
            // from null value -> valid value
            if (isCurrentValueNull) {
                isCurrentValueNull = false;
                // when the new value equals the stored one, the stored value just becomes visible again
                if (ObjectUtils.equals(super.getValue(), value)) {
                    fireStateChanged();
                    return;
                }
            }
            // otherwise do what you normally do.
            super.setValue(value);
        }

        public Object getValue() {
            return isCurrentValueNull ? null : super.getValue();
        }

        public Date getDate() {
            return isCurrentValueNull ? null : super.getDate();
        }

        /**
         * While the model is empty, stepping up or down returns the kept date itself rather than a
         * neighbouring date, so the first spin just reveals it.
         */
        public Object getNextValue() {
            return isCurrentValueNull ? super.getValue() : super.getNextValue();
        }

        public Object getPreviousValue() {
            return isCurrentValueNull ? super.getValue() : super.getPreviousValue();
        }
    }

    private NullDateChooser dateChooser;

    public NullDateChooserEditor(String dateFormat, JCalendar jCalendar) {
        this(dateFormat, jCalendar, null, null, null, Calendar.DAY_OF_MONTH);
    }

    /**
     * start and end may be null for an unbounded range; calendarField is the Calendar field the
     * spinner steps, which is DAY_OF_MONTH in the short constructor.
     */
    public NullDateChooserEditor(String dateFormat, JCalendar jCalendar, Date value, Comparable start, Comparable end, int calendarField) {
        this.dateChooser = new NullDateChooser(dateFormat, jCalendar, value, start, end, calendarField);
    }

    /**
     * A non-Date value fails the cast with a ClassCastException; null passes the cast.
     */
    public void set(Object value) {
        setDate((Date) value);
    }

    public void setDate(Date date) {
        dateChooser.setDate(date);
    }

    public void clear() {
        dateChooser.setDate(null);
    }

    public Date get() throws Exception {
        return getDate();
    }

    public Date getDate() {
        return dateChooser.getDate();
    }

    public NullDateChooser getEditorComponent() {
        return dateChooser;
    }

    public static void main(String[] args) {
        // Demo with a null JCalendar; the print button formats through the chooser's formatter, so
        // an empty date prints as an empty string.
        final NullDateChooser dateChooser = new NullDateChooserEditor("yyyy/MM/dd", null).getEditorComponent();
        dateChooser.getSpinner().setPreferredSize(new Dimension(100, 20));
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEADING));
        top.add(new JLabel("Date : "));
        top.add(dateChooser);

        JButton printDateButton = new JButton("Print Date");
        printDateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    System.out.println("Date: " + dateChooser.getFormatter().valueToString(dateChooser.getDate()));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
        });
        JPanel bottom = new JPanel(new FlowLayout());
        bottom.add(printDateButton);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(top, BorderLayout.NORTH);
        panel.add(bottom, BorderLayout.SOUTH);

        UIUtils.showInFrame("Null Date Chooser", panel);
    }
}
