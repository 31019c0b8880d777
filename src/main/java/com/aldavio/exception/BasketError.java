package com.aldavio.exception;

/**
 * Errors of basket operations, handed to the host's BasketException with their arguments. The
 * message is a MessageFormat pattern.
 */
public enum BasketError {

    no_quantity_strategy_set_error("No quantity strategy is set for the chosen execution option");

    private final String message;

    private BasketError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
