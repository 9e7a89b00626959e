/*
 * Names a data set and lists the field values to override in it; the Ant checks reject a blank
 * name here and a blank name or value in any field.
 */
package com.cyvavan.api.dto;

import java.util.List;

/**
 * A named data set whose listed fields are overridden.
 */
public class OverriddenDataSet {

    private String name;
    private List<OverriddenDataSetField> fields;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<OverriddenDataSetField> getFields() {
        return fields;
    }

    public void setFields(List<OverriddenDataSetField> fields) {
        this.fields = fields;
    }
}
