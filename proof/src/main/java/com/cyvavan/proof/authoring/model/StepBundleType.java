/*
 * Bundle kinds, each paired with a fixed display caption that is set once in the constructor and
 * read through getCaption.
 */
package com.cyvavan.proof.authoring.model;

public enum StepBundleType {
	TEST_CASE("Test Case"), MANUAL_TEST_CASE("Manual Test Case"), SUITE_SETUP("Suite Setup"), SUITE_TEARDOWN(
			"Suite Teardown"), FUNCTION("Function"), TRIGGER("Trigger");

	private String caption = null;

	StepBundleType(String captionIn) {
		caption = captionIn;
	}

	public String getCaption() {
		return caption;
	}
}
