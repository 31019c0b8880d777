/*
 * Pairs a read-only text field with a button that opens a modal OK/Cancel dialog wrapping a
 * TenorSelectorPanel. On OK, the selector's chosen tenor is copied into the field, which getTenor
 * returns and clear empties.
 */
package com.aldavio.library.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TenorCellPanel extends JPanel
{

    private static final long serialVersionUID = 1L;

    private JTextField textField;
    /**
     * Each cell creates one selector instance and shows that same instance on every button press.
     */
    private TenorSelectorPanel tenorSelectionPanel = new TenorSelectorPanel();
    /**
     * Holds this panel so the anonymous listener can pass it as the dialog's parent.
     */
    private TenorCellPanel thisPanel;

    private JButton button;

    public TenorCellPanel(String label){

        thisPanel = this;
        createComponents(label);
        layoutComponents();
    }

    /**
     * Exposed so that SymbolListPanel can relabel the button for FORWARD panels.
     */
    public JButton getButton(){

        return button;

    }

    protected void createComponents(String label){

        button = new JButton(label);
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e){

                int result =
                    JOptionPane
                        .showOptionDialog(
                                          thisPanel,
                                          tenorSelectionPanel,
                                          "Select tenor",
                                          JOptionPane.OK_CANCEL_OPTION,
                                          JOptionPane.PLAIN_MESSAGE,
                                          null,
                                          null,
                                          null);

                // Cancelling or closing the dialog leaves the field's text unchanged.
                if (result == JOptionPane.OK_OPTION) {
                    String selectedTenor =
                        tenorSelectionPanel.getSelectedTenor();
                    textField.setText(selectedTenor);
                }
            }
        });

        // The field is seven columns wide and not editable, so by default its text changes only
        // through the dialog or clear. setTenorEditable can allow typing.
        textField = new JTextField(7);
        textField.setEditable(false);
        textField.setVisible(true);
        textField.setSize(button.getSize());
    }

    protected void layoutComponents(){

        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = null;
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(5, 5, 5, 3);
        gbc.fill = GridBagConstraints.NONE;
        this.add(textField, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(3, 3, 5, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        this.add(button, gbc);
    }

    public String getTenor(){

        // Returns an empty string after clear, which SymbolListPanel treats as no tenor.
        return textField.getText();
    }

    public JTextField getTenorComponent(){

        return textField;
    }

    public void clear(){

        textField.setText("");
    }

    public void setTenorEditable(boolean isTenorEditable){

        textField.setEditable(isTenorEditable);
    }
}
