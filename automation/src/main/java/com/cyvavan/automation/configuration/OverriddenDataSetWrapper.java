/*
 * Wraps an OverriddenDataSet DTO so an Ant task can configure it through simple setters. The name
 * and fields are stored directly in the delegate, and unwrap returns that same delegate, so
 * changes made later through the wrapper appear in the returned object.
 */
package com.cyvavan.automation.configuration;

import com.cyvavan.api.dto.OverriddenDataSet;
import com.cyvavan.api.dto.OverriddenDataSetField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Model Class used for the purposes of Ant task configuration optimization, where all configuration
 * model should consist of simple types where possible.
 *
 */
public class OverriddenDataSetWrapper {

    private final OverriddenDataSet delegate = new OverriddenDataSet();

    public void setName(String name) {
        delegate.setName(name);
    }

    public String getName() {
        return delegate.getName();
    }

    /**
     * A null or empty collection returns early and leaves the fields already on the delegate
     * unchanged; it does not clear them.
     */
    public void setFields(Collection<OverriddenDataSetFieldWrapper> fieldWrappers) {
        if (fieldWrappers == null || fieldWrappers.isEmpty()) {
            return;
        }
        List<OverriddenDataSetField> fields = fieldWrappers.stream()
            .map(OverriddenDataSetFieldWrapper::unwrap)
            .collect(Collectors.toList());
        delegate.setFields(fields);
    }

    /**
     * When the delegate has no field list, an empty one is set first, so callers get a list
     * instead of null.
     */
    public List<OverriddenDataSetField> getFields() {
        if (delegate.getFields() == null) {
            delegate.setFields(new ArrayList<>());
        }
        return delegate.getFields();
    }

    public OverriddenDataSet unwrap() {
        return delegate;
    }
}
