/*
 * Constants naming the data set attributes that a search result can be sorted by.
 */
package com.cyvavan.proof.artifact.search;

public enum DataSetSortField {
	ID, NAME, DATA_TEMPLATE_ID, DATA_TEMPLATE_NAME, OWNER, LOCKED_BY, EDITABLE, RESTRICTED
}
