/*
 * Holds an immutable name/value pair, with Lombok-generated getters, that Jenkins binds from
 * submitted data and describes through a descriptor found on the running Jenkins instance.
 */
package com.cyvavan.jenkins;

import com.cyvavan.jenkins.descriptor.OverriddenDataSetFieldDescriptor;

import hudson.model.Describable;
import hudson.model.Descriptor;

import jenkins.model.Jenkins;

import lombok.Getter;

import org.kohsuke.stapler.DataBoundConstructor;

@Getter
public class OverriddenDataSetField implements Describable<OverriddenDataSetField> {

    private final String name;
    private final String value;

    @DataBoundConstructor
    public OverriddenDataSetField(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public Descriptor<OverriddenDataSetField> getDescriptor() {
        // Looks the descriptor up on every call, so Jenkins must be running; Jenkins.get() throws
        // IllegalStateException otherwise.
        return Jenkins.get().getDescriptorByType(OverriddenDataSetFieldDescriptor.class);
    }

}
