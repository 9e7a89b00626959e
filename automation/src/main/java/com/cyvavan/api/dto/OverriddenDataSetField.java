/*
 * Pairs a field name with its replacement value; the checks treat a lone space as empty for both.
 */
package com.cyvavan.api.dto;

/**
 * One overridden field value.
 */
public class OverriddenDataSetField {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
