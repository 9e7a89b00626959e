/*
 * Subclass of Ant's BuildException, so a validation failure stops the Ant build with its message.
 */
package com.cyvavan.automation.exception;

import org.apache.tools.ant.BuildException;

public class ValidateException extends BuildException {
    public ValidateException(String message) {
        super(message);
    }
}
