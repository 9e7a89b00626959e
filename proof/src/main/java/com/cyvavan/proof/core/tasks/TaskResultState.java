/*
 * Task result states, each with a fixed caption. Captions keep underscores, as in Fail_Stop,
 * rather than using spaces.
 */
package com.cyvavan.proof.core.tasks;

public enum TaskResultState {
	PASS("Pass"), FAIL("Fail"), SKIP("Skip"), ERROR("Error"), FAIL_STOP("Fail_Stop"), FAIL_SKIP(
			"Fail_Skip"), ANY("Any");

	private String caption = null;

	TaskResultState(String captionIn) {
		this.caption = captionIn;
	}

	public String getCaption() {
		return caption;
	}

}
