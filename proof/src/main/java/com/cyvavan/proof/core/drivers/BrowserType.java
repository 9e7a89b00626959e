package com.cyvavan.proof.core.drivers;

/**
 * Browsers an execution set can run in. Names are matched exactly by valueOf.
 */
public enum BrowserType {
	CHROME, FIREFOX, EDGE, SAFARI
}
