/*
 * Constants naming the execution set attributes that a listing can be sorted by.
 */
package com.cyvavan.proof.authoring.model;

public enum ExecutionSetSortField {
	ID, NAME, EXECUTION_STATUS, EXECUTION_STATE, REQUESTED_DATE, BROWSER_TYPES, RESULT
}
