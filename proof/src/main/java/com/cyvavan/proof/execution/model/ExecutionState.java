package com.cyvavan.proof.execution.model;

/**
 * Lifecycle of an execution: RUNNING while in progress, then one of the final states.
 */
public enum ExecutionState {
	RUNNING, COMPLETED, ERROR, CANCELLED, NONE, GATEWAY_DENIED
}
