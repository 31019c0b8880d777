/*
 * Builds a panel for assembling a list of symbol entries: an editable symbol combo box and two
 * tenor cells on top, and below them a list of chosen entries with add, remove and reset buttons.
 * The combo box and list display the models held by the shared SymbolListModel, so edits here and
 * calls on the model act on the same data. The constructor builds the components before laying
 * them out and wiring listeners, and applyPrefrences then hides or relabels tenor cells according
 * to the model's panel type.
 */
package com.aldavio.library.ui;

import com.indigo.utils.gui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SymbolListPanel
    extends JPanel
{

    private static final long serialVersionUID = 1L;

    // Components
    private JLabel symbolLabel;
    /**
     * Displays model.getSymbolsModel(). Because the combo box is editable, it can also hold typed
     * text that is not in the model.
     */
    private JComboBox comboBox;
    /**
     * Displays model.getListModel(). The listeners cast its model back to DefaultListModel, which
     * holds as long as the list keeps the model it was given at construction.
     */
    private JList aggregatedList;
    private TenorCellPanel tenorPanel1;
    private TenorCellPanel tenorPanel2;
    private JButton addButton;
    private JButton removeButton;
    private JButton resetButton;

    // Containers
    private JPanel topPanel;
    private JPanel bottomPanel;
    private JPanel buttonPanel;

    private SymbolListModel model;

    public SymbolListPanel(SymbolListModel model){

        this.model = model;
        setLayout(new GridBagLayout());
        setVisible(true);
        createComponents();
        layoutComponents();
        addListeners();
        applyPrefrences();

    }

    private void applyPrefrences(){

        // SPOT hides both tenor cells, FORWARD relabels the first cell's button and hides the far
        // cell, and SWAP leaves both visible.
        if (SymbolListModel.SymbolPanelType.SPOT.equals(model.getPanelType())) {
            tenorPanel1.setVisible(false);
            tenorPanel2.setVisible(false);
        }
        else if (SymbolListModel.SymbolPanelType.FORWARD.equals(model
            .getPanelType()))
        {
            tenorPanel1.getButton().setText("Tenor");
            tenorPanel2.setVisible(false);
        }
    }

    private void createTopPanel(){

        // Symbol selector and tenor cells
        topPanel = new JPanel();
        topPanel.setLayout(new GridBagLayout());
        topPanel.setVisible(true);

        symbolLabel = new JLabel("Symbol:");

        // The combo box shares the model's combo model, so SymbolListModel.updateModel refreshes
        // its choices directly.
        comboBox = new JComboBox(model.getSymbolsModel());
        comboBox.setEditable(true);
        symbolLabel.setLabelFor(comboBox);
        comboBox.setPreferredSize(new Dimension(70, 20));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(10, 5, 0, 0);
        gbc.fill = GridBagConstraints.NONE;
        topPanel.add(symbolLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        // The combo box and the two tenor cells each take a third of the extra width, and the
        // label takes none.
        gbc.weightx = 0.33;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(10, 2, 0, 5);
        gbc.fill = GridBagConstraints.NONE;
        topPanel.add(comboBox, gbc);

        tenorPanel1 = new TenorCellPanel("Near Tenor");
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 0.33;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        topPanel.add(tenorPanel1, gbc);

        tenorPanel2 = new TenorCellPanel("Far Tenor");
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.weightx = 0.33;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        topPanel.add(tenorPanel2, gbc);
    }

    private void createButtonPanel(){

        buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        buttonPanel.setVisible(true);
        addButton = createButton("images/add.gif");
        removeButton = createButton("images/remove.gif");
        resetButton = createButton("images/reset.jpg");

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.33;
        gbc.weighty = 0.5;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        buttonPanel.add(addButton, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 0.33;
        gbc.weighty = 0.5;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        buttonPanel.add(removeButton, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 0.33;
        gbc.weighty = 0.5;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        buttonPanel.add(resetButton, gbc);
    }

    private JButton createButton(String imagePath){

        JButton button = new JButton(ImageLoader.loadAsIcon(imagePath));
        button.setBorder(BorderFactory.createRaisedBevelBorder());
        button.setFocusPainted(false);

        return button;
    }

    private void createBottomPanel(){

        // bottomPanel
        bottomPanel = new JPanel();
        bottomPanel.setLayout(new GridBagLayout());
        bottomPanel.setVisible(true);
        // The list shares the model's list model, so SymbolListModel.set replaces what it shows.
        aggregatedList = new JList(model.getListModel());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The list takes nearly all of the extra width (0.95) and the button column takes the
        // rest, and both fill their cells.
        gbc.weightx = 0.95;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(3, 5, 3, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        JScrollPane pane = new JScrollPane(aggregatedList);
        bottomPanel.add(pane, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 0.05;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(3, 0, 3, 0);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        bottomPanel.add(buttonPanel, gbc);
    }

    private void addListeners(){

        addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e){

                // Nothing happens for a null or empty selection. The selected item is then cast to
                // String, which holds for typed text and for a combo model holding only strings.
                if (comboBox.getSelectedItem() != null
                    && comboBox.getSelectedItem().toString().length() > 0)
                {
                    StringBuffer sb = new StringBuffer();
                    String symbol =
                        ((String) comboBox.getSelectedItem()).toUpperCase();

                    // The check runs on the upper-cased symbol before any tenors are added. An
                    // invalid symbol shows a message and returns without clearing the inputs, so
                    // the user can correct it.
                    if (!model.isSymbolValid(symbol)) {
                        JOptionPane.showMessageDialog(bottomPanel,
                                                      "Symbol "
                                                          + symbol
                                                          + " is not valid.");
                        return;
                    }
                    sb.append(symbol);

                    // Each non-empty tenor is appended after a dot. The near tenor is tested after
                    // trimming but appended as typed, and the far tenor is tested without
                    // trimming. Example: eur/usd with tenors 1M and 3M yields EUR/USD.1M.3M.
                    if (tenorPanel1.getTenor() != null &&
                    tenorPanel1.getTenor().trim().length() > 0)
                    {
                        sb.append(".");
                        sb.append(tenorPanel1.getTenor());
                    }
                    if (tenorPanel2.getTenor() != null &&
                    tenorPanel2.getTenor().length() > 0)
                    {
                        sb.append(".");
                        sb.append(tenorPanel2.getTenor());
                    }
                    // An entry already in the list is not added again, so each value appears once
                    // and removeElement below matches a single item.
                    if (!model.getListModel().contains(sb.toString())) {
                        model.getListModel().addElement(sb.toString());
                    }

                    // The inputs are cleared after a successful add and also when the entry was a
                    // duplicate.
                    SymbolListPanel.this.clear();
                }
            }
        });

        removeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e){

                // Removes each selected entry by value from the shared list model.
                if (aggregatedList.getSelectedValues() != null) {
                    for (Object selectedIndex : aggregatedList
                        .getSelectedValues())
                    {
                        ((DefaultListModel) aggregatedList.getModel())
                            .removeElement(selectedIndex);
                    }
                }
            }
        });

        resetButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e){

                SymbolListPanel.this.reset();
            }
        });
    }

    private void clear(){

        comboBox.setSelectedItem(null);
        tenorPanel1.clear();
        tenorPanel2.clear();

    }

    /**
     * Empties the list model, selects the first symbol when there is one, and then runs clear,
     * which sets the combo selection to null and empties both tenor fields.
     */
    public void reset(){

        ((DefaultListModel) aggregatedList.getModel()).removeAllElements();
        if (comboBox.getModel().getSize() > 0) {
            comboBox.setSelectedIndex(0);
        }
        SymbolListPanel.this.clear();
    }

    private void createComponents(){

        // createButtonPanel must run before createBottomPanel, which places buttonPanel beside the
        // list. The listeners wired later also need all three buttons to exist.
        createTopPanel();
        createButtonPanel();
        createBottomPanel();
    }

    private void layoutComponents(){

        GridBagConstraints gbc = null;

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The top and bottom panels take the full width and split the extra height 30/70, and both
        // fill only horizontally.
        gbc.weightx = 1.0;
        gbc.weighty = 0.30;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(topPanel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.70;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        add(bottomPanel, gbc);
    }

    /**
     * Returns every entry in the list model in order, not only the entries highlighted in the
     * JList, as a new list the caller can change freely.
     */
    public List getSelectedValues(){

        List selectedList = new ArrayList();
        Enumeration enumeration =
            ((DefaultListModel) aggregatedList.getModel()).elements();
        while (enumeration.hasMoreElements()) {
            selectedList.add(enumeration.nextElement());
        }

        return selectedList;

    }

    public static void main(String[] args){

        JFrame frame = new JFrame();
        frame.setLayout(new GridBagLayout());
        frame.setPreferredSize(new Dimension(450, 230));
        frame.setVisible(true);
        // Shows a FORWARD panel, so a single tenor cell, with its button labelled Tenor, is
        // visible.
        frame.setContentPane(new SymbolListPanel(
            new SymbolListModel(SymbolListModel.SymbolPanelType.FORWARD)));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
    }
}
