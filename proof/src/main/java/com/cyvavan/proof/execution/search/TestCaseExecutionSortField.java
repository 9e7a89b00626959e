package com.cyvavan.proof.execution.search;

/**
 * Sixteen constants naming test case execution attributes, such as durations and rerun number,
 * usable as sort keys.
 */
public enum TestCaseExecutionSortField {
	ID, TESTCASE_ID, NAME, STATE, POOL, DATE, EXECUTION_DATE, PAGE_RENDER_TIMEOUT, MOBILE_PLATFORM_TYPE, RERUN_NUMBER, DURATION, EXECUTION_DURATION, EXECUTOR, BROWSER, STATUS, ITERATION
}
