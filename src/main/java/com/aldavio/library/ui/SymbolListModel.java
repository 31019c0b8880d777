/*
 * Holds the data behind a symbol picker: a combo box model of available symbols, a list model of
 * chosen entries, and a panel type that is read as SWAP when unset. SymbolListPanel binds its
 * combo box and list directly to these two models, so updateModel and set change what the panel
 * shows.
 */
package com.aldavio.library.ui;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;

public class SymbolListModel
    implements Serializable
{

    private DefaultComboBoxModel symbolsModel;
    private DefaultListModel listModel;

    private SymbolPanelType panelType;

    /**
     * Matches three or more capital letters, a slash, three or more capital letters, then up to
     * two groups of a dot and exactly eight digits. For example, EUR/USD and EUR/USD.12345678
     * match, but EUR/USD.1M does not.
     */
    private static final Pattern FXSymbolPattern = Pattern.compile("[A-Z]{3,}[/][A-Z]{3,}([\\.][0-9]{8}){0,2}");

    public SymbolListModel(List<String> symbolList, SymbolPanelType type){

        if (symbolList != null) {
            Object[] symbols = symbolList.toArray(new Object[symbolList.size()]);
            symbolsModel = new DefaultComboBoxModel(symbols);
        }
        else {
            symbolsModel = new DefaultComboBoxModel();
        }

        listModel = new DefaultListModel();
        setPanelType(type);
    }

    public SymbolListModel(){

        this(null, SymbolPanelType.SWAP);
    }

    public SymbolListModel(SymbolPanelType type){

        this(null, type);
    }

    public SymbolListModel(List<String> symbolList){

        this(symbolList, SymbolPanelType.SWAP);
    }

    public DefaultComboBoxModel getSymbolsModel(){

        return symbolsModel;
    }

    public DefaultListModel getListModel(){

        return listModel;
    }

    @SuppressWarnings("unchecked")
    public void updateModel(String[] symbols){

        symbolsModel.removeAllElements();

        // Sorts the caller's array in place before refilling the combo model, so the entries
        // appear in natural string order.
        Arrays.sort(symbols);
        for (String symbol : symbols) {
            symbolsModel.addElement(symbol);
        }
    }

    @SuppressWarnings("unchecked")
    public void set(Object object){

        listModel.removeAllElements();
        // The argument must be a List of strings, and its entries replace the current list
        // contents in order.
        List<String> list = (List<String>) object;
        for (String value : list) {
            listModel.addElement(value);
        }
    }

    public enum SymbolPanelType
    {
        SPOT, FORWARD, SWAP
    };

    /**
     * @return the panelType
     */
    public SymbolPanelType getPanelType(){

        // A null type can get here because the constructors pass theirs straight through. It is
        // read as SWAP and stored.
        if (panelType == null)
            panelType = SymbolPanelType.SWAP;

        return panelType;
    }

    /**
     * @param panelType
     *            the panelType to set
     */
    public void setPanelType(SymbolPanelType panelType){

        this.panelType = panelType;
    }

    public boolean isSymbolValid(String symbol){

        return FXSymbolPattern.matcher(symbol).matches();
    }
}
