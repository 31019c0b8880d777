/*
 * Swing panel for editing a list of whole numbers kept as quantity-formatted text. A text field
 * and add, remove and reset buttons sit above the scrolling list. Enter or the add button formats
 * digits-only input and appends it unless that text is already listed; Delete or the remove button
 * drops the selected rows; reset empties both list and field. set replaces the contents from
 * strings, and getSelectedValues reads them back.
 */
package com.aldavio.library.ui;

import com.indigo.utils.StringUtils;
import com.indigo.utils.format.NumberFormatFactory;
import com.indigo.utils.gui.ImageLoader;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class BandsListPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Used both to render entered numbers and to reparse strings in set; list entries hold its
     * formatted text, so duplicates are checked on that text.
     */
    private static final NumberFormat QTY_FORMAT = NumberFormatFactory.createQuantityFormat(false);

    private JList list;

    private JTextField textField;

    private JButton addButton;

    private JButton removeButton;

    private JButton resetButton;

    private JPanel topPanel;

    private JPanel bottomPanel;

    private DefaultListModel listModel;

    public BandsListPanel() {
        super();
        setLayout(new GridBagLayout());
        setVisible(true);

        // createComponents must run first, because it builds every field that layoutComponents and
        // addListeners dereference.
        createComponents();
        layoutComponents();
        addListeners();
    }

    private void createTopPanel() {
        topPanel = new JPanel();
        topPanel.setVisible(true);
        topPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
        textField = new JTextField();
        textField.setPreferredSize(new Dimension(100, 20));
        topPanel.add(textField ,0);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());

        addButton = createButton("images/add.gif");
        removeButton = createButton("images/remove.gif");
        resetButton = createButton("images/reset.jpg");


        // The buttons share one row at columns 1 to 3 with equal weight; the text field sits in
        // topPanel, not in buttonPanel.
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 1;
        g.gridy = 0;
        g.weightx = .33;
        g.weighty = .5;
        g.insets = new Insets(2, 2, 2, 2);
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.NORTHWEST;
        buttonPanel.add(addButton, g);

        g = new GridBagConstraints();
        g.gridx = 2;
        g.gridy = 0;
        g.weightx = .33;
        g.weighty = .5;
        g.insets = new Insets(2, 2, 2, 2);
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.NORTHWEST;
        buttonPanel.add(removeButton, g);

        g = new GridBagConstraints();
        g.gridx = 3;
        g.gridy = 0;
        g.weightx = .33;
        g.weighty = .5;
        g.insets = new Insets(2, 2, 2, 2);
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.NORTHWEST;
        buttonPanel.add(resetButton, g);

        topPanel.add(buttonPanel);

    }

    private JButton createButton(String imagePath) {
        JButton button = new JButton(ImageLoader.loadAsIcon(imagePath));
        button.setBorder(BorderFactory.createRaisedBevelBorder());
        button.setFocusPainted(false);
        return button;
    }

    private void createBottomPanel() {
        bottomPanel = new JPanel();
        bottomPanel.setLayout(new GridBagLayout());
        bottomPanel.setVisible(true);
        listModel = new DefaultListModel();
        list = new JList(listModel);
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 1;
        g.weighty = 1;
        g.insets = new Insets(2, 2, 2, 2);
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.HORIZONTAL;
        JScrollPane pane = new JScrollPane(list);
        bottomPanel.add(pane, g);

    }

    private void addItem() {
        String str = textField.getText();
        if (!StringUtils.isNullOrWhitespace(str)) {
            try {
                // Only plain digit strings are accepted; text such as "-3" or "12a" is discarded
                // without a message, but the field is still cleared. A digit string too long for a
                // long makes parseLong throw, which is printed and leaves the text in the field.
                if (str.matches("[0-9]+")) {
                    String strVal = QTY_FORMAT.format(Long.parseLong(str));
                    // The check runs after formatting, so "007" and "7" count as the same value
                    // and only one is kept.
                    if (!listModel.contains(strVal)) {
                        listModel.addElement(strVal);
                    }
                }
                textField.setText("");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void removeItem() {
        // Removes by value, not index, so earlier removals don't shift later ones; an empty
        // selection gives an empty array and nothing happens.
        if (list.getSelectedValues() != null) {
            for (Object selectedIndex : list.getSelectedValues()) {
                ((DefaultListModel) list.getModel()).removeElement(selectedIndex);
            }
        }
    }

    private void addListeners() {

        textField.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                // Pressing Enter in the field adds the value the same way the add button does.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    addItem();
                }
            }
        });

        list.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    removeItem();
                }

            }
        });

        addButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                addItem();

            }
        });

        removeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                removeItem();

            }
        });

        resetButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                reset();

            }
        });

    }

    public void reset() {
        ((DefaultListModel) list.getModel()).removeAllElements();
        textField.setText("");
    }

    private void createComponents() {
        createTopPanel();
        createBottomPanel();

    }

    /**
     * Extra height is split 0.3 to the top row and 0.7 to the list row, but both fill only
     * horizontally, so it shows as blank space rather than a taller list.
     */
    private void layoutComponents() {
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 1;
        g.weighty = .3;
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.HORIZONTAL;

        add(topPanel, g);

        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 1;
        g.weightx = 1;
        g.weighty = .7;
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.HORIZONTAL;

        add(bottomPanel, g);


    }

    /**
     * Demo that shows the panel in a 400 by 250 frame and ends the JVM when the frame closes.
     */
    public static void main(String args[]) {
        JFrame frame = new JFrame();
        frame.setLayout(new GridBagLayout());
        frame.setPreferredSize(new Dimension(400, 250));
        frame.setVisible(true);
        frame.setContentPane(new BandsListPanel());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
    }


    @SuppressWarnings("unchecked")
    public List getSelectedValues() {
        List selectedList = new ArrayList();
        Enumeration enumer = ((DefaultListModel) list.getModel()).elements();
        while (enumer.hasMoreElements()) {
            selectedList.add(enumer.nextElement());
        }
        return selectedList;
    }

    /**
     * Expects a List of String. Each value is parsed and reformatted with QTY_FORMAT, so text in
     * that format round-trips; the first unparseable value stops the load, leaving only the
     * entries before it. Duplicates are not filtered here.
     */
    public void set(Object object) {
        listModel.removeAllElements();
        List<String> list = (List<String>) object;
        Number number = null;
        for (String value : list) {
            try {
                number = QTY_FORMAT.parse(value);
            } catch (ParseException parseException) {
                parseException.printStackTrace();
                return;
            }
            listModel.addElement(QTY_FORMAT.format(number));
        }
    }

}
