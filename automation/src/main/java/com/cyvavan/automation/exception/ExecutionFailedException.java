/*
 * Unchecked exception holding only a message, so callers need not declare it.
 */
package com.cyvavan.automation.exception;

public class ExecutionFailedException extends RuntimeException {

    public ExecutionFailedException(String message) {
        super(message);
    }
}
