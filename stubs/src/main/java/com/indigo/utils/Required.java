/*
 * Stand-in for the host platform's setting requirement flag (com.indigo.utils.Required), passed
 * to PropertyFile's getters: IGNORE means a missing setting takes the default.
 * Stand-in for the host platform's setting requirement flag (com.indigo.utils.Required), which is
 * not available: IGNORE lets a setting that is absent fall back to its default without a warning.
 */
package com.indigo.utils;

public enum Required {
    IGNORE
}
