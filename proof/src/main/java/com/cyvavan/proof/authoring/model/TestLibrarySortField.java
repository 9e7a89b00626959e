/*
 * Constants for the two attributes that test libraries can be sorted by: ID and TITLE.
 */
package com.cyvavan.proof.authoring.model;

public enum TestLibrarySortField {
	ID, TITLE
}
