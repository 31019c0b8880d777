package com.aldavio.configuration;

import java.util.List;

/**
 * A save refused: the messages of the validators and required properties that failed.
 */
public class ConfigValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    private final List<String> messages;

    public ConfigValidationException(List<String> messages) {
        super(String.join("\n", messages));
        this.messages = messages;
    }

    public List<String> getMessages() {
        return messages;
    }
}
