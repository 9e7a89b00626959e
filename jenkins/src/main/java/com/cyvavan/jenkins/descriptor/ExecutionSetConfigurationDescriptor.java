/*
 * Registers with Jenkins, through @Extension, the descriptor for ExecutionSetConfiguration,
 * supplying its display label and a form check for its name field.
 */
package com.cyvavan.jenkins.descriptor;

import com.cyvavan.jenkins.ExecutionSetConfiguration;

import hudson.Extension;
import hudson.model.Descriptor;
import hudson.util.FormValidation;

import org.apache.commons.lang.StringUtils;
import org.kohsuke.stapler.QueryParameter;

@Extension
public class ExecutionSetConfigurationDescriptor extends Descriptor<ExecutionSetConfiguration> {

    public ExecutionSetConfigurationDescriptor() {
        super(ExecutionSetConfiguration.class);
    }

    @Override
    public String getDisplayName() {
        return "Execution Set Configuration";
    }

    /**
     * Stapler calls this with the name field's current value; null or "" returns an error, and any
     * other text, even whitespace alone, passes.
     */
    public FormValidation doCheckName(@QueryParameter String value) {
        if (StringUtils.isEmpty(value)) {
            return FormValidation.error("Execution set name is empty");
        }
        return FormValidation.ok();
    }
}
