package com.cyvavan.automation.configuration;

import com.cyvavan.api.dto.DataSetSelection;
import com.cyvavan.api.dto.OverriddenDataSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Model Class used for the purposes of Ant task configuration optimization, where all configuration
 * model should consist of simple types where possible.
 *
 */
public class DataSetSelectionWrapper {

    /**
     * All state lives in the delegate. unwrap returns this same instance, so later changes made
     * through the wrapper show up in the returned object.
     */
    private DataSetSelection delegate = new DataSetSelection();

    public String getTemplateName() {
        return delegate.getTemplateName();
    }

    public void setTemplateName(String templateName) {
        delegate.setTemplateName(templateName);
    }

    public String getTestCaseName() {
        return delegate.getTestCaseName();
    }

    public void setTestCaseName(String testCaseName) {
        delegate.setTestCaseName(testCaseName);
    }

    public void setDataSetNames(Collection<String> dataSetNames) {
        // Copies the argument into a new list, so the caller's collection is not modified by later
        // additions. A null argument fails here.
        delegate.setDataSetNames(new ArrayList<>(dataSetNames));
    }

    public void setOverriddenDataSets(Collection<OverriddenDataSetWrapper> overriddenDataSetWrappers) {
        // A null or empty argument leaves any previously set overridden data sets in place instead
        // of clearing them.
        if (overriddenDataSetWrappers == null || overriddenDataSetWrappers.isEmpty()) {
            return;
        }
        List<OverriddenDataSet> overriddenDataSets = overriddenDataSetWrappers.stream()
            .map(OverriddenDataSetWrapper::unwrap).collect(Collectors.toList());
        delegate.setOverriddenDataSets(overriddenDataSets);
    }

    public void addConfiguredDataSet(NameWrapper nameWrapper) {
        // Entries whose wrapper reports empty are skipped silently.
        if (nameWrapper.isEmpty()) {
            return;
        }
        getDataSetNames().add(nameWrapper.getName());
    }

    public List<String> getDataSetNames() {
        // Creates the list on demand, so this getter never returns null and addConfiguredDataSet
        // can always append.
        if (delegate.getDataSetNames() == null) {
            delegate.setDataSetNames(new ArrayList<>());
        }
        return delegate.getDataSetNames();
    }

    public List<OverriddenDataSet> getOverriddenDataSets() {
        if (delegate.getOverriddenDataSets() == null) {
            delegate.setOverriddenDataSets(new ArrayList<>());
        }
        return delegate.getOverriddenDataSets();
    }

    public DataSetSelection unwrap() {
        return delegate;
    }
}
