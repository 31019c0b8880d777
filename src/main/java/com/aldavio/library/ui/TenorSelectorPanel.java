/*
 * Lets a user pick exactly one tenor: a predefined code (ON, TN, SP, SN), a week, month, year or
 * IMM code taken from a combo box beside its radio button, or a specific date from a date chooser.
 * All radio buttons share one ButtonGroup. Their action listeners, the combo listeners and the
 * date listener all write the shared selectedTenor field, which getSelectedTenor turns into a
 * string. setSelectedTenor works the other way, driving the widgets from a code or an eight-digit
 * yyyyMMdd date.
 */
package com.aldavio.library.ui;

import com.indigo.utils.gui.LayoutUtilities;
import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class TenorSelectorPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * DISPLAY_FORMAT only shapes what the chooser shows; formatter is the yyyyMMdd form used to
     * read and write dates in getSelectedTenor and setSelectedTenor.
     */
    private final String DISPLAY_FORMAT = "MMMMM dd, yyyy";
    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
    private final ButtonGroup group = new ButtonGroup();
    private JRadioButton rbToday, rbTomorrow, rbSpot,
            rbSpotNext, rbWeek, rbMonth,
            rbYear, rbIMM, rbDate;
    private JComboBox cbWeek, cbMonth, cbYear, cbIMM;
    private JDateChooser futSettDateChooser;
    /**
     * Holds either a String (a predefined code, DATE, or "" when nothing valid is chosen) or one
     * of the shared TenorType instances from TenorConstants.
     */
    private Object selectedTenor = "";

    public TenorSelectorPanel() {
        createComponents();
        drawLayout();
        initListeners();
    }

    public String getSelectedTenor() {
        // DATE is replaced by the chooser's date in yyyyMMdd form, or "" when no date is set. Other values return toString;
        // for a TenorType that is its code, e.g. "3M".
        if (selectedTenor.equals(TenorConstants.DATE)) {
            return futSettDateChooser.getDate() == null ? "" : formatter.format(futSettDateChooser.getDate());
        } else if (selectedTenor instanceof String) {
            return selectedTenor.toString();
        }

        return selectedTenor.toString();
    }

    /**
     * A null tenor fails at the first equals call. The four predefined codes only select their
     * button; setSelected fires no action event, and selectedTenor already holds the code.
     */
    public void setSelectedTenor(String tenor) {
        selectedTenor = tenor;

        if (selectedTenor.equals(TenorConstants.SP)) {
            rbSpot.setSelected(true);
            return;
        } else if (selectedTenor.equals(TenorConstants.SN)) {
            rbSpotNext.setSelected(true);
            return;
        } else if (selectedTenor.equals(TenorConstants.ON)) {
            rbToday.setSelected(true);
            return;
        } else if (selectedTenor.equals(TenorConstants.TN)) {
            rbTomorrow.setSelected(true);
            return;
        }

        // A week, month, year or IMM code is swapped for its shared TenorType, so the combo item
        // and selectedTenor are the same object. For example, "6M" selects that entry in cbMonth
        // and selects the Month button.
        TenorConstants.TenorType tt = getTenorType(selectedTenor.toString());
        if (tt != null) {
            selectedTenor = tt;
            String type = tt.getType();
            if (type.equals(TenorConstants.IMM)) {
                cbIMM.setSelectedItem(selectedTenor);
                rbIMM.setSelected(true);
            } else if (type.equals(TenorConstants.WEEK)) {
                cbWeek.setSelectedItem(selectedTenor);
                rbWeek.setSelected(true);
            } else if (type.equals(TenorConstants.MONTH)) {
                cbMonth.setSelectedItem(selectedTenor);
                rbMonth.setSelected(true);
            } else if (type.equals(TenorConstants.YEAR)) {
                cbYear.setSelectedItem(selectedTenor);
                rbYear.setSelected(true);
            }

        } else {
            try {
                // A successful parse changes the chooser's date, and the chooser's listener clicks
                // rbDate; selectedTenor is then set to DATE here as well. Unparseable text such as
                // "abc" leaves selectedTenor as "", which triggers the fallback below.
                futSettDateChooser.setDate(formatter.parse(selectedTenor.toString()));
                selectedTenor = TenorConstants.DATE;
                rbDate.setSelected(true);
            } catch (Exception e) {
                selectedTenor = "";
            }
        }

        // Fallback: each combo goes back to its first entry, and those changes may fire the combo
        // listeners and select their buttons. The Spot click runs last, so the panel ends on SP.
        if (selectedTenor.equals("")) {
            cbWeek.setSelectedIndex(0);
            cbMonth.setSelectedIndex(0);
            cbYear.setSelectedIndex(0);
            cbIMM.setSelectedIndex(0);
            rbSpot.doClick();
        }

    }

    /**
     * Searches the week, month, year and IMM arrays in that order for an exact, case-sensitive
     * code match, returning the shared instance, or null when nothing matches.
     */
    private TenorConstants.TenorType getTenorType(String tenor) {
        int i = 0;
        for (i = 0; i < TenorConstants.WEEK_TENORS.length; i++) {
            if (tenor.equals(TenorConstants.WEEK_TENORS[i].getTenor())) {
                return TenorConstants.WEEK_TENORS[i];
            }
        }
        for (i = 0; i < TenorConstants.MONTH_TENORS.length; i++) {
            if (tenor.equals(TenorConstants.MONTH_TENORS[i].getTenor())) {
                return TenorConstants.MONTH_TENORS[i];
            }
        }
        for (i = 0; i < TenorConstants.YEAR_TENORS.length; i++) {
            if (tenor.equals(TenorConstants.YEAR_TENORS[i].getTenor())) {
                return TenorConstants.YEAR_TENORS[i];
            }
        }
        for (i = 0; i < TenorConstants.IMM_TENORS.length; i++) {
            if (tenor.equals(TenorConstants.IMM_TENORS[i].getTenor())) {
                return TenorConstants.IMM_TENORS[i];
            }
        }

        return null;
    }
    /**
     * Prefix for the action commands of the four combo-backed radio buttons, e.g. "GROUP_M", so
     * their listener can tell them apart from buttons whose command is itself the tenor.
     */
    private static String GROUP_PREFIX = "GROUP_";

    private void createComponents() {

        futSettDateChooser = new JDateChooser(null, DISPLAY_FORMAT, false, null);

        // Radio buttons are created before the combos because each combo's listener captures its
        // paired button. rbDate's command is DATE, so clicking it stores that marker.
        rbToday = createRadioButton(TenorConstants.ON, TenorConstants.ON, true);
        rbTomorrow = createRadioButton(TenorConstants.TN, TenorConstants.TN, true);
        rbSpot = createRadioButton(TenorConstants.SP, TenorConstants.SP, true);
        rbSpotNext = createRadioButton(TenorConstants.SN, TenorConstants.SN, true);

        // These are special radio buttons - which need special handling for action events
        rbWeek = createRadioButton("", GROUP_PREFIX + TenorConstants.WEEK, true);
        rbMonth = createRadioButton("", GROUP_PREFIX + TenorConstants.MONTH, true);
        rbYear = createRadioButton("", GROUP_PREFIX + TenorConstants.YEAR, true);
        rbIMM = createRadioButton("", GROUP_PREFIX + TenorConstants.IMM, true);
        rbDate = createRadioButton("Select Date:", TenorConstants.DATE, true);

        cbWeek = createTenorSelector(TenorConstants.WEEK_TENORS, rbWeek);
        cbMonth = createTenorSelector(TenorConstants.MONTH_TENORS, rbMonth);
        cbYear = createTenorSelector(TenorConstants.YEAR_TENORS, rbYear);
        cbIMM = createTenorSelector(TenorConstants.IMM_TENORS, rbIMM);
    }

    private void drawLayout() {
        setLayout(new BorderLayout(2, 5));
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        // The predefined codes form one row at the top; the combo rows and the date row fill the
        // rest.
        add(getPredefinedTenorPanel(), BorderLayout.NORTH);
        add(getConfigurableTenorPanel(), BorderLayout.CENTER);
    }

    private JPanel getPredefinedTenorPanel() {
        JPanel panel = new JPanel(new GridLayout(1, 4, 5, 5));
        LayoutUtilities.addTitledBorder(panel, "Pre-defined Tenors");
        panel.add(rbToday);
        panel.add(rbTomorrow);
        panel.add(rbSpot);
        panel.add(rbSpotNext);

        return panel;
    }

    private JPanel getConfigurableTenorPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        LayoutUtilities.addTitledBorder(panel, "Configurable Tenors");

        JPanel p = new JPanel();
        p.add(createWidgetHolder(rbWeek, cbWeek, new JLabel("")));
        p.add(createWidgetHolder(rbMonth, cbMonth, new JLabel("")));
        p.add(createWidgetHolder(rbYear, cbYear, new JLabel("")));
        JPanel immPanel = new JPanel(new BorderLayout(2, 0));
        immPanel.add(rbIMM, BorderLayout.WEST);
        immPanel.add(cbIMM, BorderLayout.CENTER);
        p.add(immPanel);

        LayoutUtilities.makeCompactGrid(p, 2, 2, 6, 4);
        panel.add(p, BorderLayout.CENTER);

        p = new JPanel(new BorderLayout(2, 1));
        p.add(rbDate, BorderLayout.WEST);
        p.add(futSettDateChooser, BorderLayout.CENTER);

        panel.add(p, BorderLayout.SOUTH);

        return panel;
    }

    private void initListeners() {
        // Any change of the chooser's date, including the one setSelectedTenor makes, selects and
        // clicks rbDate so that selectedTenor becomes DATE.
        futSettDateChooser.addPropertyChangeListener("date", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                rbDate.setSelected(true);
                rbDate.doClick();
            }
        });
    }

    /**
     * Builds a combo over the shared TenorType array, showing at most five rows at once; its items
     * render as their codes through toString.
     */
    private JComboBox createTenorSelector(TenorConstants.TenorType[] tenors, final JRadioButton rb) {
        DefaultComboBoxModel model = new DefaultComboBoxModel(tenors);
        JComboBox combo = new JComboBox(model);
        combo.setMaximumRowCount(5);
        if (rb != null) {
            combo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JComboBox cb = (JComboBox) e.getSource();
                    // Picking an item stores it. If the paired button is not yet selected, the
                    // listener selects and clicks it, so the button's listener re-reads this same
                    // combo.
                    selectedTenor = cb.getSelectedItem();
                    if (!rb.isSelected()) {
                        rb.setSelected(true);
                        rb.doClick();
                    }
                }
            });
        }
        return combo;
    }

    private JRadioButton createRadioButton(String text, String tenor,
            boolean addActionListener) {
        JRadioButton rb = new JRadioButton(text);
        rb.setBackground(getBackground());
        // All buttons join one group, so selecting any of them deselects the rest; the action
        // command carries either the tenor code or its GROUP_ form.
        group.add(rb);
        rb.setActionCommand(tenor);
        if (addActionListener) {
            rb.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String cmd = e.getActionCommand();
                    // If ActionEvent comes from a normal one, then just store the value
                    if (!cmd.startsWith(GROUP_PREFIX)) {
                        selectedTenor = cmd;
                        return;
                    }

                    // Otherwise it comes from a group button; take the value from its combo
                    cmd = cmd.replaceFirst(GROUP_PREFIX, "");
                    JComboBox combo = null;
                    // Maps the stripped type code to its combo; for example, "GROUP_M" becomes "M"
                    // and reads cbMonth.
                    if (cmd.equals(TenorConstants.IMM)) {
                        combo = cbIMM;
                    } else if (cmd.equals(TenorConstants.WEEK)) {
                        combo = cbWeek;
                    } else if (cmd.equals(TenorConstants.MONTH)) {
                        combo = cbMonth;
                    } else if (cmd.equals(TenorConstants.YEAR)) {
                        combo = cbYear;
                    }

                    // Combo is not there? must be some error. just return
                    if (combo == null) {
                        return;
                    }
                    // Only a combo with a selected item updates selectedTenor; when there is no
                    // selection, selectedTenor keeps its previous value.
                    Object tmp = combo.getSelectedItem();
                    if (tmp == null) {
                        // No selection
                        if (combo.getItemCount() > 0) {
                            tmp = combo.getItemAt(0);
                        } else {
                            tmp = "";
                        }
                    } else {
                        selectedTenor = tmp;
                    }
                }
            });
        }
        return rb;
    }

    /**
     * Places a radio button at the west, its combo in the center and a filler at the east.
     */
    private JPanel createWidgetHolder(JRadioButton rb, Component center,
            Component right) {
        JPanel panel = new JPanel(new BorderLayout(1, 0));
        panel.add(rb, BorderLayout.WEST);
        panel.add(center, BorderLayout.CENTER);
        panel.add(right, BorderLayout.EAST);

        return panel;
    }
}
