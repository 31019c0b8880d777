/*
 * Stand-in for the host platform's validation exception (com.indigo.utils.ErrorListException): a
 * list of error messages.
 */
package com.indigo.utils;

import java.util.ArrayList;
import java.util.List;

public class ErrorListException extends Exception {

    private static final long serialVersionUID = 1L;

    private final ArrayList<String> errors = new ArrayList<String>();

    public void addError(String error) {
        errors.add(error);
    }

    public void addErrors(List<String> errors) {
        this.errors.addAll(errors);
    }

    public ArrayList<String> getErrors() {
        return errors;
    }

    @Override
    public String getMessage() {
        return errors.toString();
    }
}
