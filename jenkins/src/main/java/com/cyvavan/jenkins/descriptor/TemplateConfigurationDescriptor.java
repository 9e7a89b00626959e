/*
 * Registers with Jenkins the descriptor for DataSetSelection.
 */
package com.cyvavan.jenkins.descriptor;

import com.cyvavan.jenkins.DataSetSelection;

import hudson.Extension;
import hudson.model.Descriptor;

@Extension
public class TemplateConfigurationDescriptor extends Descriptor<DataSetSelection> {

    public TemplateConfigurationDescriptor() {
        super(DataSetSelection.class);
    }

    @Override
    public String getDisplayName() {
        // This label is shown for DataSetSelection in the configuration UI; the class adds no form
        // checks.
        return "Template configuration";
    }
}
