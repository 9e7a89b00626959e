/*
 * Holds one chosen test case with its data-set names and any overridden data sets. Stapler binds
 * it from the job form through the four-argument constructor.
 */
package com.cyvavan.jenkins;

import com.cyvavan.jenkins.descriptor.TemplateConfigurationDescriptor;

import hudson.model.Describable;
import hudson.model.Descriptor;

import java.util.ArrayList;

import jenkins.model.Jenkins;

import org.kohsuke.stapler.DataBoundConstructor;

public class DataSetSelection implements Describable<DataSetSelection> {
	private String name;
	private String testCase;
	private String dataSets;
	private ArrayList<OverriddenDataSet> overriddenDataSets;

	@DataBoundConstructor
	public DataSetSelection(String name, String testCase, String dataSets, ArrayList<OverriddenDataSet> overriddenDataSets) {
		this.name = name;
        this.testCase = testCase;
        this.dataSets = dataSets;
		this.overriddenDataSets = overriddenDataSets;
	}

	/**
	 * The descriptor is looked up on the Jenkins instance by the TemplateConfigurationDescriptor
	 * type.
	 */
	public Descriptor<DataSetSelection> getDescriptor() {
		return Jenkins.getActiveInstance().getDescriptorByType(TemplateConfigurationDescriptor.class);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Only testCase is set here, and name, dataSets and overriddenDataSets stay null, so callers
	 * of getOverriddenDataSets must handle null.
	 */
	public DataSetSelection(String testCase) {
        this.testCase = testCase;
    }

    public String getTestCase() {
        return testCase;
    }

    public void setTestCase(String testCase) {
        this.testCase = testCase;
    }
    
	public void setDataSets(String dataSets) {
		this.dataSets = dataSets;
	}
	
	public String getDataSets() {
		return this.dataSets;
	}

	public ArrayList<OverriddenDataSet> getOverriddenDataSets() {
		return overriddenDataSets;
	}
}
