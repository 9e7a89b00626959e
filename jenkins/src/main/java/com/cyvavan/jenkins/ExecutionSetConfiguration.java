/*
 * Holds one execution set's form values: name, project, pool, rotation, browser types, selected
 * data sets and field value replacements. AutomationTestPlugin keeps a list of these and converts
 * each one, together with the build environment, into the Ant task's configuration. Every field is
 * final, so an instance keeps the references it was bound with.
 */
package com.cyvavan.jenkins;

import com.cyvavan.jenkins.descriptor.ExecutionSetConfigurationDescriptor;
import com.cyvavan.proof.core.drivers.BrowserType;

import hudson.model.Describable;
import hudson.model.Descriptor;

import java.util.ArrayList;
import java.util.Collection;

import jenkins.model.Jenkins;

import org.kohsuke.stapler.DataBoundConstructor;

public class ExecutionSetConfiguration implements Describable<ExecutionSetConfiguration> {
	private final String name;
	private final String projectName;
	private final String pool;
	private final Integer rotation;
	private final ArrayList<BrowserType> browserTypes;
    private final ArrayList<DataSetSelection> dataSetSelections;
    private final ArrayList<OverriddenDataSetField> dataTemplateFieldValueReplacements;
    
    /**
     * Values are stored as passed, including null lists. No copies are made, so the getters return
     * the same list objects, and changing those lists changes this configuration.
     */
    @DataBoundConstructor
    public ExecutionSetConfiguration(String name,
    								 String projectName,
    				                 String pool,
    				                 Integer rotation,
    				                 ArrayList<BrowserType> browserTypes,
    				                 ArrayList<DataSetSelection> dataSetSelections,
    				                 ArrayList<OverriddenDataSetField> dataTemplateFieldValueReplacements)
    {
		this.name = name;
		this.projectName = projectName;
        this.pool = pool;
        this.rotation = rotation;
        this.browserTypes = browserTypes;
        this.dataSetSelections = dataSetSelections;
        this.dataTemplateFieldValueReplacements = dataTemplateFieldValueReplacements;
    }

	public String getName() {
		return name;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getPool() {
		return pool;
	}

	public Integer getRotation() {
		return rotation;
	}

	public Collection<BrowserType> getBrowserTypes() {
		return browserTypes;
	}

	public ArrayList<DataSetSelection> getDataSetSelections() {
    	return dataSetSelections;
	}

	public ArrayList<OverriddenDataSetField> getDataTemplateFieldValueReplacements() {
		return dataTemplateFieldValueReplacements;
	}

	@Override
	public Descriptor<ExecutionSetConfiguration> getDescriptor() {
		return Jenkins.getActiveInstance().getDescriptorByType(ExecutionSetConfigurationDescriptor.class);
	}
}
