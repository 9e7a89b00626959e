/*
 * Checked exception that bundles every failure from a batch of executions. Its message joins each
 * failure's message with commas, and the first failure becomes its cause, so the list must not be
 * empty.
 */
package com.cyvavan.jenkins;

import java.util.List;
import java.util.stream.Collectors;

public class Subject7StepExecutorException extends Exception {
    private final List<Throwable> exceptions;

    public Subject7StepExecutorException(List<Throwable> exceptions) {
        super("Subject7 execution has one or more exceptions. " +
                        exceptions.stream().map(Throwable::getMessage).collect(Collectors.joining(", ")),
                exceptions.get(0));
        this.exceptions = exceptions;
    }

    public List<Throwable> getExceptions() {
        return exceptions;
    }
}
