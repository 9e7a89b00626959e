package com.cyvavan.proof.execution.model;

/**
 * Outcome of a finished execution.
 */
public enum ExecutionStatus {
	PASS, FAIL, ERROR, NA
}
