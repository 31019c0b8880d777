package com.aldavio.configuration;

import java.io.Serializable;

/**
 * Checks one property before its instance is saved.
 */
public interface IPropertyValidator extends Serializable {

    /**
     * @return null when the value is valid, else the message that refuses it
     */
    String validate(Config config);
}
