/*
 * Registers through @Extension the Jenkins descriptor that lets a job form hold
 * OverriddenDataSetField entries, labelled Overridden Data Set Field.
 */
package com.cyvavan.jenkins.descriptor;

import com.cyvavan.jenkins.OverriddenDataSetField;

import hudson.Extension;
import hudson.model.Descriptor;

@Extension
public class OverriddenDataSetFieldDescriptor extends Descriptor<OverriddenDataSetField> {

    public OverriddenDataSetFieldDescriptor() {
        super(OverriddenDataSetField.class);
    }

    @Override
    public String getDisplayName() {
        return "Overridden Data Set Field";
    }
}
