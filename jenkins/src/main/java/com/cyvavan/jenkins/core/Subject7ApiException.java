/*
 * Checked exception carrying the message derived from a failed API response.
 */
package com.cyvavan.jenkins.core;

public class Subject7ApiException extends Exception {
    public Subject7ApiException(String message) {
        super(message);
    }
}
