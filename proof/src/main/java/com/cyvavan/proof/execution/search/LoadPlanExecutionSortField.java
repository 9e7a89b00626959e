/*
 * Constants naming the load plan execution attributes that a listing can be sorted by.
 */
package com.cyvavan.proof.execution.search;

public enum LoadPlanExecutionSortField {
	ID, NAME, REQUESTED, BROWSER, REQUESTER, STATE, STATUS
}
