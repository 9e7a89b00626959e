package com.cyvavan.automation.configuration;

import com.cyvavan.proof.core.drivers.BrowserType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Model Class used for the purposes of Ant task configuration optimization, where all configuration
 * model should consist of simple types where possible.
 *
 */
public class ExecutionSetAntConfiguration {

    private String name;
    private String projectName;
    private String pool;
    /**
     * Kept as a wrapper type so null can mean "not configured".
     */
    private Integer rotation;
    private Boolean videoCaption;
    /**
     * Browser types of one test execution set. The browserType property accepts either a single
     * {@link BrowserType} or several separated by commas, semicolons or spaces; every occurrence
     * adds its browser types to the ones already configured.
     */
    private Collection<BrowserType> browserTypes;
    private Collection<DataSetSelectionWrapper> dataSetSelection;
    private Collection<OverriddenDataSetFieldWrapper> overriddenDataTemplateFieldWrappers;

    /**
     * Getter for name property
     * @return name value
     */
    public String getName() {
        return name;
    }

    /**
     * Setter for name property
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Getter for projectName
     * @return projectName value
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * Setter for projectName property
     */
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Getter for pool
     * @return pool value
     */
    public String getPool() {
        return pool;
    }

    /**
     * Setter for pool field
     */
    public void setPool(String pool) {
        this.pool = pool;
    }

    /**
     * Getter for rotation property
     * @return rotation value
     */
    public Integer getRotation() {
        return rotation;
    }

    /**
     * Setter for rotation property
     */
    public void setRotation(Integer rotation) {
        this.rotation = rotation;
    }

    /**
     * Getter for videoCaption value
     * @return videoCaption value
     */
    public Boolean isVideoCaption() {
        return videoCaption;
    }

    /**
     * Setter for videoCaption
     */
    public void setVideoCaption(Boolean videoCaption) {
        this.videoCaption = videoCaption;
    }

    /**
     * Getter for browserTypes value
     * @return browserTypes value
     */
    public Collection<BrowserType> getBrowserTypes() {
        // A HashSet, so duplicates from repeated browserType properties collapse and iteration
        // order is not kept.
        if (browserTypes == null) {
            browserTypes = new HashSet<>();
        }
        return browserTypes;
    }

    /**
     * Setter for browserTypes
     */
    public void setBrowserTypes(Collection<BrowserType> browserTypes) {
        // Replaces the collection as given. If it is a List, later setBrowserType calls can add
        // duplicates to it.
        this.browserTypes = browserTypes;
    }

    public void setBrowserType(String browserType) {
        // Splits on each single comma, semicolon or space. For example, "X, Y;X" gives X, "", Y,
        // X; the empty token is dropped, leaving X, Y. Names must match enum constants exactly,
        // and an unknown name throws before anything is added. A null argument fails on split.
        List<BrowserType> browserTypes = Arrays.stream(browserType.split("[,; ]"))
            .filter(type -> !type.isEmpty())
            .map(BrowserType::valueOf)
            .distinct()
            .collect(Collectors.toList());
        getBrowserTypes().addAll(browserTypes);
    }

    public void addConfiguredDataSetSelection(DataSetSelectionWrapper wrapper) {
        // Goes through the getter so the list exists before the add.
        getDataSetSelection().add(wrapper);
    }

    /**
     * Getter for dataSetSelection properties
     * @return dataSetSelection value
     */
    public Collection<DataSetSelectionWrapper> getDataSetSelection() {
        // Never returns null; the list is created on first access.
        if (dataSetSelection == null) {
            dataSetSelection = new  ArrayList<>();
        }
        return dataSetSelection;
    }

    /**
     * Setter for dataSetSelection
     */
    public void setDataSetSelection(Collection<DataSetSelectionWrapper> dataSetSelection) {
        this.dataSetSelection = dataSetSelection;
    }

    public Collection<OverriddenDataSetFieldWrapper> getOverriddenDataTemplateFieldWrappers() {
        // Never returns null; the list is created on first access.
        if (overriddenDataTemplateFieldWrappers == null) {
            overriddenDataTemplateFieldWrappers = new ArrayList<>();
        }
        return overriddenDataTemplateFieldWrappers;
    }

    public void setOverriddenDataTemplateFieldWrappers(Collection<OverriddenDataSetFieldWrapper> overriddenDataTemplateFieldWrappers) {
        this.overriddenDataTemplateFieldWrappers = overriddenDataTemplateFieldWrappers;
    }
}
