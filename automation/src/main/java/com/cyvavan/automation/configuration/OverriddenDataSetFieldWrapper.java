package com.cyvavan.automation.configuration;

import com.cyvavan.api.dto.OverriddenDataSetField;

/**
 * Model Class used for the purposes of Ant task configuration optimization, where all configuration
 * model should consist of simple types where possible.
 *
 */
public class OverriddenDataSetFieldWrapper {

    /**
     * The delegate is final, so unwrap always returns the one instance this wrapper edits.
     */
    private final OverriddenDataSetField delegate = new OverriddenDataSetField();

    public void setName(String name) {
        delegate.setName(name);
    }

    public String getName() {
        return delegate.getName();
    }

    public void setValue(String value) {
        delegate.setValue(value);
    }

    public String getValue() {
        return delegate.getValue();
    }

    public OverriddenDataSetField unwrap() {
        return delegate;
    }
}
