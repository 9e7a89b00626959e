/*
 * Two execution kinds with display captions. The caption for EXECUTION_SET is the short word
 * "Set".
 */
package com.cyvavan.proof.execution.model;

public enum TestExecutionType {
	INDEPENDENT("Independent"), EXECUTION_SET("Set");

	private String caption = null;

	TestExecutionType(String captionIn) {
		this.caption = captionIn;
	}

	public String getCaption() {
		return caption;
	}
}
