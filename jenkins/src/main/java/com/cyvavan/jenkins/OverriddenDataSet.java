/*
 * A named data set with a list of field overrides, bound from the job form. Its descriptor is the
 * nested class registered with @Extension.
 */
package com.cyvavan.jenkins;

import hudson.Extension;
import hudson.model.Describable;
import hudson.model.Descriptor;

import java.util.List;

import javax.annotation.Nonnull;

import jenkins.model.Jenkins;

import org.kohsuke.stapler.DataBoundConstructor;

public class OverriddenDataSet implements Describable<OverriddenDataSet> {
    private String name;

    /**
     * fields is final but name has a setter, so only the name can be reassigned after binding.
     */
    private final List<OverriddenDataSetField> fields;

    @DataBoundConstructor
    public OverriddenDataSet(String name,
                             List<OverriddenDataSetField> fields) {
        this.name = name;
        this.fields = fields;
    }

    @Override
    public Descriptor<OverriddenDataSet> getDescriptor() {
        return Jenkins.getActiveInstance().getDescriptorByType(OverriddenDataSetDescriptor.class);
    }

    public String getName() { return name; }

    public void setName(String name) {
        this.name = name;
    }

    public List<OverriddenDataSetField> getFields() {
        return fields;
    }

    @Extension
    public static class OverriddenDataSetDescriptor extends Descriptor<OverriddenDataSet> {

        public OverriddenDataSetDescriptor() {
            super(OverriddenDataSet.class);
        }

        @Nonnull
        @Override
        public String getDisplayName() {
            return "Overridden Data Set";
        }
    }
}
