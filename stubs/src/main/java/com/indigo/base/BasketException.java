/*
 * Stand-in for the host platform's basket exception (com.indigo.base.BasketException): the error's
 * text with its arguments filled in.
 */
package com.indigo.base;

import com.aldavio.exception.BasketError;

import java.text.MessageFormat;

public class BasketException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final BasketError error;

    public BasketException(BasketError error, Object[] args) {
        super(MessageFormat.format(error.getMessage(), args));
        this.error = error;
    }

    public BasketError getError() {
        return error;
    }
}
