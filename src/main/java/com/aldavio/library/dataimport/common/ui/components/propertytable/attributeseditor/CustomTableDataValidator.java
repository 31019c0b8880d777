package com.aldavio.library.dataimport.common.ui.components.propertytable.attributeseditor;

import com.aldavio.library.dataimport.common.ui.components.propertytable.CustomTableDataCollection;

import java.io.Serializable;
import java.util.List;

/**
 * Extends Serializable so that a descriptor holding a validator can itself be serialized.
 */
public interface CustomTableDataValidator extends Serializable {

    /**
     * Validates the given table data and returns the errors found.
     *
     * @param data the data to validate
     * @return a list of error strings of this entry
     */
    List<String> validateTableData(CustomTableDataCollection data);

}
