/*
 * Checks an Ant task configuration before use and throws ValidateException at the first broken
 * rule. The public validateConfiguration checks the top-level settings, then passes each execution
 * set to a private overload. That overload checks the set's field overrides and passes each data
 * set selection to validate, which checks every overridden data set and its fields. The scheduling
 * checks run only when the task is not synchronous.
 */
package com.cyvavan.automation.validator;

import com.cyvavan.api.dto.OverriddenDataSet;
import com.cyvavan.api.dto.OverriddenDataSetField;
import com.cyvavan.automation.configuration.AutomationTestAntConfiguration;
import com.cyvavan.automation.configuration.DataSetSelectionWrapper;
import com.cyvavan.automation.configuration.ExecutionSetAntConfiguration;
import com.cyvavan.automation.configuration.OverriddenDataSetFieldWrapper;
import com.cyvavan.automation.exception.ValidateException;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Validation of the ant task configuration. Visits the configured elements and
 * performs several validations to avoid an incorrect format from being sent to
 * the execution engine.
 *
 */
public class ConfigurationValidator {

    /**
     * List.contains compares with String equality, so only lowercase "html" and "json" pass;
     * "HTML" is rejected.
     */
    public static final List<String> SUPPORTED_OUTPUT_FORMATS = Arrays.asList("html", "json");
    /**
     * Weeks added to the current time to get the latest allowed future date; the delay check uses
     * MAX_DELAY_VALUE in seconds instead.
     */
    public static final int MAX_DELAY = 2;  //weeks

    public static void validateConfiguration(AutomationTestAntConfiguration configuration) throws ValidateException {
        if (configuration == null) {
            throw new ValidateException("Configuration is not specified");
        }
        if (StringUtils.isEmpty(configuration.getProviderUrl())) {
            throw new ValidateException("Host is required and isn't set");
        }
        if (StringUtils.isEmpty(configuration.getUsername())) {
            throw new ValidateException("Username is required and isn't set");
        }
        if (StringUtils.isEmpty(configuration.getPassword())) {
            throw new ValidateException("Password is required and isn't set");
        }
        // The getter creates an empty list when none is set, so a task with no nested execution
        // set is rejected here rather than failing on null.
        if (configuration.getExecutionSetConfigurations().isEmpty()) {
            throw new ValidateException("Execution set is required and isn't set");
        }
        String outFormat = configuration.getOutFormat();
        if (outFormat == null || !SUPPORTED_OUTPUT_FORMATS.contains(outFormat)) {
            throw new ValidateException("Output format is not defined or not supported. Use " + String.join(",", SUPPORTED_OUTPUT_FORMATS));
        }
        // In sync mode the future date, delay and timeout checks are all skipped.
        if (!configuration.isSync()) {
            Calendar cal = Calendar.getInstance();
            Date futureDate = configuration.getFutureDate();
            if (futureDate != null && futureDate.before(cal.getTime())) {
                throw new ValidateException("Future date in the past");
            }
            // The same Calendar is moved forward only after the past check has used it, so these
            // steps must keep their order. Example: with now at noon on the 1st, the limit is noon
            // on the 15th; that exact instant passes, and the 16th fails.
            cal.add(Calendar.WEEK_OF_YEAR, MAX_DELAY);
            if (futureDate != null && futureDate.after(cal.getTime())) {
                throw new ValidateException("Date too far in the future. Max is " + MAX_DELAY + " weeks");
            }
            Long delay = configuration.getDelay();
            // MAX_DELAY_VALUE is 1209600 seconds, so a delay of 1209601 fails and a null delay is
            // not checked.
            if (delay != null && delay > AutomationTestAntConfiguration.MAX_DELAY_VALUE) {
                throw new ValidateException("Delay date too far in the future. Max is " + MAX_DELAY + " weeks");
            }
            // A null timeout passes; only zero or negative values fail.
            if (configuration.getTimeout() != null && configuration.getTimeout() < 1) {
                throw new ValidateException("Timeout is required and should be more than 0");
            }
        }
        for (ExecutionSetAntConfiguration executionSetConfiguration : configuration.getExecutionSetConfigurations()) {
            validateConfiguration(executionSetConfiguration);
        }
    }

    /**
     * Runs once per execution set. A missing name fails before any field overrides or selections
     * of that set are checked.
     */
    private static void validateConfiguration(ExecutionSetAntConfiguration executionSetConfiguration) throws ValidateException {
        if (StringUtils.isEmpty(executionSetConfiguration.getName())) {
            throw new ValidateException("Execution Set name is not defined");
        }
        for (OverriddenDataSetFieldWrapper wrapper : executionSetConfiguration.getOverriddenDataTemplateFieldWrappers()) {
            validate(wrapper.unwrap());
        }
        Collection<DataSetSelectionWrapper> dataSetSelections = executionSetConfiguration.getDataSetSelection();
        for (DataSetSelectionWrapper dataSetSelection : dataSetSelections) {
            validate(dataSetSelection);
        }
    }

    /**
     * Template and test case names are checked with isEmpty, so whitespace-only values pass here,
     * while overridden data set and field names below use isBlank.
     */
    private static void validate(DataSetSelectionWrapper dataSetSelection) throws ValidateException {
        if (StringUtils.isEmpty(dataSetSelection.getTemplateName())) {
            throw new ValidateException("Template name is required and isn't set");
        }
        if (StringUtils.isEmpty(dataSetSelection.getTestCaseName())) {
            throw new ValidateException("Test Case Name is required and isn't set");
        }
        // These wrapper getters set empty lists on the delegate when none exist, so validation
        // leaves non-null lists in the unwrapped DataSetSelection.
        boolean dataSetsEmpty = dataSetSelection.getDataSetNames() == null || dataSetSelection.getDataSetNames().isEmpty();
        boolean overriddenDataSetsEmpty = dataSetSelection.getOverriddenDataSets() == null || dataSetSelection.getOverriddenDataSets().isEmpty();
        // A selection with no named data sets but one overridden data set passes this check.
        if (dataSetsEmpty && overriddenDataSetsEmpty) {
            throw new ValidateException("At least one data set or overridden data set must be present.");
        }
        if (!overriddenDataSetsEmpty) {
            for (OverriddenDataSet overriddenDataSet : dataSetSelection.getOverriddenDataSets()) {
                if (StringUtils.isBlank(overriddenDataSet.getName())) {
                    throw new ValidateException("One of the overridable data set names is empty.");
                }
                List<OverriddenDataSetField> fields = overriddenDataSet.getFields();
                // An overridden data set with no fields is accepted.
                if (fields != null && !fields.isEmpty()) {
                    for (OverriddenDataSetField field : fields) {
                        validate(field);
                    }
                }
            }
        }
    }

    /**
     * Name and value each need a non-whitespace character; a value of " " fails.
     */
    private static void validate(OverriddenDataSetField field) throws ValidateException {
        if (StringUtils.isBlank(field.getName())) {
            throw new ValidateException("One of the overridable data set field names is empty.");
        }
        if (StringUtils.isBlank(field.getValue())) {
            throw new ValidateException("One of the overridable data set field values is empty.");
        }
    }
}
