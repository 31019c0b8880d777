/*
 * Stand-in for the host platform's validation result (com.indigo.config.validators.ValidatorResult):
 * the valid messages and the invalid ones with their reason code and arguments.
 */
package com.indigo.config.validators;

import java.util.ArrayList;
import java.util.List;

public class ValidatorResult {

    /** A reason code with its message pattern ({0}-style arguments). */
    public static class Reason {
        private final int code;
        private final String message;

        public Reason(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /** One rejected message. */
    public static class Invalid {
        private final Object message;
        private final int code;
        private final Object[] args;

        Invalid(Object message, int code, Object[] args) {
            this.message = message;
            this.code = code;
            this.args = args;
        }

        public Object getMessage() {
            return message;
        }

        public int getCode() {
            return code;
        }

        public Object[] getArgs() {
            return args;
        }
    }

    private final List<Object> valid = new ArrayList<Object>();
    private final List<Invalid> invalid = new ArrayList<Invalid>();

    public void addValid(Object message) {
        valid.add(message);
    }

    public void addInvalid(Object message, int code, Object[] args) {
        invalid.add(new Invalid(message, code, args));
    }

    public List<Object> getValid() {
        return valid;
    }

    public List<Invalid> getInvalid() {
        return invalid;
    }
}
