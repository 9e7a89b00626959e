/*
 * Names one test case of one data template and the data sets to run it with. The data sets are
 * either listed by name or given as overridden data sets whose fields carry new values.
 */
package com.cyvavan.api.dto;

import java.util.List;

/**
 * Data sets chosen for one test case of a data template.
 */
public class DataSetSelection {

    private String templateName;
    private String testCaseName;
    /**
     * The Ant checks accept an empty list here only when overriddenDataSets has at least one
     * entry.
     */
    private List<String> dataSetNames;
    private List<OverriddenDataSet> overriddenDataSets;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTestCaseName() {
        return testCaseName;
    }

    public void setTestCaseName(String testCaseName) {
        this.testCaseName = testCaseName;
    }

    public List<String> getDataSetNames() {
        return dataSetNames;
    }

    public void setDataSetNames(List<String> dataSetNames) {
        this.dataSetNames = dataSetNames;
    }

    public List<OverriddenDataSet> getOverriddenDataSets() {
        return overriddenDataSets;
    }

    public void setOverriddenDataSets(List<OverriddenDataSet> overriddenDataSets) {
        this.overriddenDataSets = overriddenDataSets;
    }
}
