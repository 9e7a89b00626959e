/*
 * Builds an ExecutionSetAntConfiguration from one job-form ExecutionSetConfiguration. Set fields
 * are copied, each data set selection goes through convertSelection, and convertFields handles
 * both the set-level replacements and each overridden data set's fields. orEmpty lets every loop
 * and stream run over a null list.
 */
package com.cyvavan.jenkins;

import com.cyvavan.automation.configuration.DataSetSelectionWrapper;
import com.cyvavan.automation.configuration.ExecutionSetAntConfiguration;
import com.cyvavan.automation.configuration.OverriddenDataSetFieldWrapper;
import com.cyvavan.automation.configuration.OverriddenDataSetWrapper;

import hudson.EnvVars;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * Turns the job form's execution sets into the Ant task's configuration. Text is expanded against
 * the build's environment, and a list the form left out becomes an empty one.
 */
public final class ConvertUtils {

    private ConvertUtils() {
    }

    /**
     * Text fields are expanded against environment, so Set-$TIER with TIER=Gold becomes Set-Gold.
     */
    public static ExecutionSetAntConfiguration convertToAntConfiguration(ExecutionSetConfiguration configuration, EnvVars environment) {
        ExecutionSetAntConfiguration antConfiguration = new ExecutionSetAntConfiguration();
        antConfiguration.setName(environment.expand(configuration.getName()));
        antConfiguration.setProjectName(environment.expand(configuration.getProjectName()));
        antConfiguration.setPool(environment.expand(configuration.getPool()));
        // Rotation is a number, so it is copied without expansion.
        antConfiguration.setRotation(configuration.getRotation());
        // Browser types are added to the collection the Ant configuration already holds instead of
        // replacing it.
        antConfiguration.getBrowserTypes().addAll(orEmpty(configuration.getBrowserTypes()));
        for (DataSetSelection selection : orEmpty(configuration.getDataSetSelections())) {
            antConfiguration.addConfiguredDataSetSelection(convertSelection(selection, environment));
        }
        antConfiguration.setOverriddenDataTemplateFieldWrappers(convertFields(configuration.getDataTemplateFieldValueReplacements(), environment));
        return antConfiguration;
    }

    /**
     * The name is the data template's, and data set names are split on commas, semicolons and
     * spaces.
     */
    private static DataSetSelectionWrapper convertSelection(DataSetSelection selection, EnvVars environment) {
        DataSetSelectionWrapper wrapper = new DataSetSelectionWrapper();
        wrapper.setTemplateName(environment.expand(selection.getName()));
        wrapper.setTestCaseName(environment.expand(selection.getTestCase()));
        // StringUtils.split treats each of comma, semicolon and space as a separator and drops
        // empty pieces, so "Default, Gold;Premium" gives Default, Gold and Premium; null text
        // gives null.
        String[] dataSetNames = StringUtils.split(environment.expand(selection.getDataSets()), ",; ");
        // On null the wrapper keeps its own data set list.
        if (dataSetNames != null) {
            wrapper.setDataSetNames(Arrays.asList(dataSetNames));
        }
        // Each overridden data set gets its name expanded and its fields converted the same way as
        // the set-level replacements.
        wrapper.setOverriddenDataSets(orEmpty(selection.getOverriddenDataSets()).stream().map(dataSet -> {
            OverriddenDataSetWrapper dataSetWrapper = new OverriddenDataSetWrapper();
            dataSetWrapper.setName(environment.expand(dataSet.getName()));
            dataSetWrapper.setFields(convertFields(dataSet.getFields(), environment));
            return dataSetWrapper;
        }).collect(Collectors.toList()));
        return wrapper;
    }

    private static List<OverriddenDataSetFieldWrapper> convertFields(List<OverriddenDataSetField> fields, EnvVars environment) {
        return orEmpty(fields).stream().map(field -> {
            OverriddenDataSetFieldWrapper wrapper = new OverriddenDataSetFieldWrapper();
            wrapper.setName(environment.expand(field.getName()));
            wrapper.setValue(environment.expand(field.getValue()));
            return wrapper;
        }).collect(Collectors.toList());
    }

    private static <T> Collection<T> orEmpty(Collection<T> items) {
        // A non-null collection is returned as it is, without a copy.
        return items == null ? Collections.<T>emptyList() : items;
    }
}
