/*
 * Carries the state and status of one execution as enum values from the execution model. The JSON
 * reports show the status under the same key, executionStatus, with values such as PASS or FAIL.
 */
package com.cyvavan.api.dto;

import com.cyvavan.proof.execution.model.ExecutionState;
import com.cyvavan.proof.execution.model.ExecutionStatus;

/**
 * Current state and status of an execution.
 */
public class ExecutionResponse {

    private ExecutionState executionState;
    private ExecutionStatus executionStatus;

    public ExecutionState getExecutionState() {
        return executionState;
    }

    public void setExecutionState(ExecutionState executionState) {
        this.executionState = executionState;
    }

    public ExecutionStatus getExecutionStatus() {
        return executionStatus;
    }

    public void setExecutionStatus(ExecutionStatus executionStatus) {
        this.executionStatus = executionStatus;
    }
}
