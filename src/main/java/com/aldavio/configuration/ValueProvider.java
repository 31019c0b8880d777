package com.aldavio.configuration;

import java.io.Serializable;
import java.util.List;

/**
 * Supplies the choices of a combo box or list property.
 */
public interface ValueProvider extends Serializable {

    List<?> getValue();

    boolean isSortable();
}
