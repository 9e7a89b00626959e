/*
 * Converts step configuration objects into the API's data transfer objects and drops incomplete
 * entries along the way. A data set selection nests overridden data sets, which nest fields, so
 * the mapping methods call each other downward. Every list method returns an empty list, not null,
 * for null or empty input.
 */
package com.cyvavan.jenkins.core;

import com.cyvavan.api.dto.DataSetSelection;
import com.cyvavan.api.dto.OverriddenDataSet;
import com.cyvavan.api.dto.OverriddenDataSetField;
import com.cyvavan.jenkins.DataSetSelectionStepConfig;
import com.cyvavan.jenkins.OverridenDataSetFieldStepConfig;
import com.cyvavan.jenkins.OverridenDataSetStepConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class Mapper {
    /**
     * Keeps only fields with both a non-empty name and a non-empty value, so a field with a name
     * but an empty value is dropped rather than sent blank.
     */
    public List<OverriddenDataSetField> mapOverridenDataSetFields(List<OverridenDataSetFieldStepConfig> config) {
        if (CollectionUtils.isEmpty(config)) {
            return Collections.emptyList();
        }

        return config.stream()
                .filter(f -> StringUtils.isNotEmpty(f.getName()) && StringUtils.isNotEmpty(f.getValue()))
                .map(this::mapOverridenDataSetField)
                .collect(Collectors.toList());
    }

    public OverriddenDataSetField mapOverridenDataSetField(OverridenDataSetFieldStepConfig config) {
        // Double-brace initialisation creates an anonymous subclass of the DTO and sets its
        // properties in an instance initialiser.
        return new OverriddenDataSetField() {{
            setName(config.getName());
            setValue(config.getValue());
        }};
    }

    /**
     * Data sets themselves are not filtered, so one whose fields are all incomplete is kept with
     * an empty field list.
     */
    public List<OverriddenDataSet> mapOverridenDataSets(List<OverridenDataSetStepConfig> config) {
        if (CollectionUtils.isEmpty(config)) {
            return Collections.emptyList();
        }

        return config.stream()
                .map(this::mapOverridenDataSet)
                .collect(Collectors.toList());
    }

    private OverriddenDataSet mapOverridenDataSet(OverridenDataSetStepConfig config) {
        return new OverriddenDataSet() {{
            setName(config.getName());
            setFields(mapOverridenDataSetFields(config.getFields()));
        }};
    }

    /**
     * A selection is kept only if it has a name and a test case, plus either a data set name
     * string or overridden data sets. For example, a name and test case with neither of those is
     * dropped.
     */
    public List<DataSetSelection> mapDataSetSelections(List<DataSetSelectionStepConfig> config) {

        if (CollectionUtils.isEmpty(config)) {
            return Collections.emptyList();
        }

        return config.stream()
                .filter(d -> StringUtils.isNotEmpty(d.getName())
                        && StringUtils.isNotEmpty(d.getTestCase())
                        && (StringUtils.isNotEmpty(d.getDataSets())
                        || CollectionUtils.isNotEmpty(d.getOverriddenDataSets())))
                .map(this::mapDataSetSelection)
                .collect(Collectors.toList());
    }

    private DataSetSelection mapDataSetSelection(DataSetSelectionStepConfig config) {
        return new DataSetSelection() {{
            // The configured name becomes the template name, and the data set string is split into
            // separate names.
            setTemplateName(config.getName());
            setDataSetNames(mapDataSetNames(config.getDataSets()));
            setTestCaseName(config.getTestCase());
            setOverriddenDataSets(mapOverridenDataSets(config.getOverriddenDataSets()));
        }};
    }

    /**
     * Names are split on semicolons, commas and spaces, and empty names are dropped, e.g. "a, b;c"
     * gives [a, b, c].
     */
    private List<String> mapDataSetNames(String value) {
        if (StringUtils.isEmpty(value)) {
            return Collections.emptyList();
        }

        return Arrays.stream(value.split("[;, ]"))
                .map(String::trim)
                .filter(StringUtils::isNotEmpty)
                .collect(Collectors.toList());
    }
}
