/*
 * Constants naming the execution attributes that an execution listing can be sorted by.
 */
package com.cyvavan.proof.execution.search;

public enum ExecutionSortField {
	ID, NAME, REQUESTED, STATE, POOL, TYPE, STATUS, RESULT, BROWSERS, BUILD, REQUESTER, SPEED
}
