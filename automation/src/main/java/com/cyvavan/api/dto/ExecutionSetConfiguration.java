/*
 * Gathers every setting for running one execution set: project and pool, rotation count, browsers,
 * video captions, callback argument text, build number, delay, set-wide field replacements and
 * per-template data set selections. Every field is a boxed type or a list, so null stands for a
 * setting that was not given.
 */
package com.cyvavan.api.dto;

import com.cyvavan.proof.core.drivers.BrowserType;

import java.util.List;

/**
 * How one execution set is run.
 */
public class ExecutionSetConfiguration {

    private String projectName;
    private Integer rotations;
    private String pool;
    private List<BrowserType> browserTypes;
    private Boolean videoCaption;
    private String callbackArgs;
    private String buildNumber;
    private Long delay;
    /**
     * These replacements apply to the template fields of the whole set, apart from the overridden
     * data sets inside each selection.
     */
    private List<OverriddenDataSetField> dataTemplateFieldValueReplacements;
    /**
     * Holds one entry per template and test case pair, and each entry needs a template name, a
     * test case name and at least one data set.
     */
    private List<DataSetSelection> dataSetSelection;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Integer getRotations() {
        return rotations;
    }

    public void setRotations(Integer rotations) {
        this.rotations = rotations;
    }

    public String getPool() {
        return pool;
    }

    public void setPool(String pool) {
        this.pool = pool;
    }

    public List<BrowserType> getBrowserTypes() {
        return browserTypes;
    }

    public void setBrowserTypes(List<BrowserType> browserTypes) {
        this.browserTypes = browserTypes;
    }

    public Boolean getVideoCaption() {
        return videoCaption;
    }

    public void setVideoCaption(Boolean videoCaption) {
        this.videoCaption = videoCaption;
    }

    public String getCallbackArgs() {
        return callbackArgs;
    }

    public void setCallbackArgs(String callbackArgs) {
        this.callbackArgs = callbackArgs;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public Long getDelay() {
        return delay;
    }

    public void setDelay(Long delay) {
        this.delay = delay;
    }

    public List<OverriddenDataSetField> getDataTemplateFieldValueReplacements() {
        return dataTemplateFieldValueReplacements;
    }

    public void setDataTemplateFieldValueReplacements(List<OverriddenDataSetField> dataTemplateFieldValueReplacements) {
        this.dataTemplateFieldValueReplacements = dataTemplateFieldValueReplacements;
    }

    public List<DataSetSelection> getDataSetSelection() {
        return dataSetSelection;
    }

    public void setDataSetSelection(List<DataSetSelection> dataSetSelection) {
        this.dataSetSelection = dataSetSelection;
    }
}
