/*
 * Stand-in for the host platform's message validator base (com.indigo.config.validators.AbstractValidator):
 * the host's validator chain hands each validator the messages about to be sent.
 */
package com.indigo.config.validators;

import java.util.Collection;

public abstract class AbstractValidator {

    public abstract ValidatorResult validate(Collection msgColl, short msgType);
}
