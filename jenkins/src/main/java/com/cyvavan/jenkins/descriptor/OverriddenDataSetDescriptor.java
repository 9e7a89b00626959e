/*
 * Registers with Jenkins, through the Extension annotation, a descriptor for
 * OverridenDataSetStepConfig that gives that config type a fixed human-readable name.
 */
package com.cyvavan.jenkins.descriptor;

import com.cyvavan.jenkins.OverridenDataSetStepConfig;

import hudson.Extension;
import hudson.model.Descriptor;

import javax.annotation.Nonnull;

@Extension
public class OverriddenDataSetDescriptor extends Descriptor<OverridenDataSetStepConfig> {

    public OverriddenDataSetDescriptor() {
        // Passing the class binds this descriptor to OverridenDataSetStepConfig.
        super(OverridenDataSetStepConfig.class);
    }


    @Nonnull
    @Override
    public String getDisplayName() {
        return "Overridden Data Set";
    }
}
