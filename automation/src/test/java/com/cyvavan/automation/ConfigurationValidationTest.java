/*
 * Checks each validation rule by breaking one setting of an otherwise valid configuration and
 * running the task, then checks how continueOnError turns a rejection into printed text. The
 * static task helper also builds the tasks for AutomationTestAntTaskTest.
 */
package com.cyvavan.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cyvavan.automation.configuration.AutomationTestAntConfiguration;
import com.cyvavan.automation.configuration.DataSetSelectionWrapper;
import com.cyvavan.automation.configuration.ExecutionSetAntConfiguration;
import com.cyvavan.automation.configuration.NameWrapper;
import com.cyvavan.automation.configuration.OverriddenDataSetFieldWrapper;
import com.cyvavan.automation.configuration.OverriddenDataSetWrapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.Test;

/**
 * Every rule of the configuration checks, run through the task as Ant runs it. None of these
 * configurations reaches the server.
 */
public class ConfigurationValidationTest {

    /**
     * One day in milliseconds is 24 × 3600 × 1000 = 86,400,000, and the final L makes the product
     * a long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void eachRuleRejectsItsConfiguration() {
        // LinkedHashMap keeps the rules in the listed order, and each key is the exact message its
        // change must produce.
        Map<String, Consumer<AutomationTestAntConfiguration>> cases = new LinkedHashMap<>();
        cases.put("Host is required and isn't set", c -> c.setProviderUrl(""));
        cases.put("Username is required and isn't set", c -> c.setUsername(null));
        cases.put("Password is required and isn't set", c -> c.setPassword(""));
        cases.put("Execution set is required and isn't set", c -> c.getExecutionSetConfigurations().clear());
        // Upper-case HTML is rejected, so the format check is case-sensitive.
        cases.put("Output format is not defined or not supported. Use html,json", c -> c.setOutFormat("HTML"));
        cases.put("Future date in the past", c -> c.setFutureDate(date(-DAY)));
        // Fifteen days ahead is one day past the two-week limit.
        cases.put("Date too far in the future. Max is 2 weeks", c -> c.setFutureDate(date(15 * DAY)));
        // Two weeks in seconds is 14 × 86,400 = 1,209,600, so 1,209,601 is one second over and the
        // delay is counted in seconds.
        cases.put("Delay date too far in the future. Max is 2 weeks", c -> c.setDelay(1209601L));
        cases.put("Timeout is required and should be more than 0", c -> c.setTimeout("0"));
        cases.put("Execution Set name is not defined", c -> set(c).setName(""));
        cases.put("Template name is required and isn't set", c -> selection(c).setTemplateName(null));
        cases.put("Test Case Name is required and isn't set", c -> selection(c).setTestCaseName(""));
        cases.put("At least one data set or overridden data set must be present.", c -> selection(c).getDataSetNames().clear());
        // A name made of a space counts as empty, so the check looks for blank text, not only for
        // missing text.
        cases.put("One of the overridable data set names is empty.", c -> overridden(c, " ", "field", "value"));
        cases.put("One of the overridable data set field names is empty.", c -> overridden(c, "set", " ", "value"));
        // The set-level replacements pass through the same field-value check as the fields of
        // overridden data sets.
        cases.put("One of the overridable data set field values is empty.", c -> set(c).getOverriddenDataTemplateFieldWrappers().add(field("field", " ")));
        for (Map.Entry<String, Consumer<AutomationTestAntConfiguration>> rule : cases.entrySet()) {
            // Each rule gets a fresh configuration, so exactly one setting is broken at a time.
            AutomationTestAntConfiguration configuration = validConfiguration();
            // Without this the error would only be printed and execute would return, so no
            // BuildException would reach the catch.
            configuration.setContinueOnError(false);
            rule.getValue().accept(configuration);
            try {
                task(configuration, new ByteArrayOutputStream()).execute();
                fail("Accepted a configuration that breaks: " + rule.getKey());
            } catch (BuildException e) {
                assertEquals(rule.getKey(), e.getMessage());
            }
        }
    }

    @Test
    public void continueOnErrorSkipsAnInvalidConfiguration() {
        AutomationTestAntConfiguration configuration = validConfiguration();
        // continueOnError is left at its default here, and the skip message shows that a new
        // configuration has it enabled.
        configuration.setPassword(null);
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        task(configuration, err).execute();
        assertEquals("Password is required and isn't set\nOption continueOnError is enabled, execution was skipped.\n",
            err.toString().replace(System.lineSeparator(), "\n"));
    }

    /**
     * The task gets a new Project as Ant would give it one before execute, and err gets autoflush
     * so each printed line is in the buffer when it is read.
     */
    static AutomationTestAntTask task(AutomationTestAntConfiguration configuration, ByteArrayOutputStream err) {
        AutomationTestAntTask task = new AutomationTestAntTask();
        task.setProject(new Project());
        task.setConfiguration(configuration);
        task.setErr(new PrintStream(err, true));
        return task;
    }

    private static AutomationTestAntConfiguration validConfiguration() {
        AutomationTestAntConfiguration configuration = new AutomationTestAntConfiguration();
        configuration.setProviderUrl("http://localhost:1");
        configuration.setUsername("user");
        configuration.setPassword("secret");
        configuration.setOutFormat("html");
        configuration.setTimeout("60");
        ExecutionSetAntConfiguration set = new ExecutionSetAntConfiguration();
        set.setName("Smoke");
        DataSetSelectionWrapper selection = new DataSetSelectionWrapper();
        selection.setTemplateName("Customers");
        selection.setTestCaseName("Checkout");
        NameWrapper dataSet = new NameWrapper();
        dataSet.setName("Default");
        selection.addConfiguredDataSet(dataSet);
        set.addConfiguredDataSetSelection(selection);
        configuration.addConfiguredExecutionSet(set);
        return configuration;
    }

    private static String date(long fromNow) {
        // setFutureDate takes text, so offsets from now are formatted in the same DATE_FORMAT the
        // task parses.
        return new SimpleDateFormat(AutomationTestAntConfiguration.DATE_FORMAT).format(new Date(System.currentTimeMillis() + fromNow));
    }

    private static ExecutionSetAntConfiguration set(AutomationTestAntConfiguration configuration) {
        // validConfiguration holds exactly one set with one selection, so the first element is the
        // one each rule breaks.
        return configuration.getExecutionSetConfigurations().iterator().next();
    }

    private static DataSetSelectionWrapper selection(AutomationTestAntConfiguration configuration) {
        return set(configuration).getDataSetSelection().iterator().next();
    }

    private static void overridden(AutomationTestAntConfiguration configuration, String name, String fieldName, String value) {
        OverriddenDataSetWrapper dataSet = new OverriddenDataSetWrapper();
        dataSet.setName(name);
        // This replaces the selection's overridden list with one data set that holds one field.
        dataSet.setFields(Collections.singletonList(field(fieldName, value)));
        selection(configuration).setOverriddenDataSets(Collections.singletonList(dataSet));
    }

    private static OverriddenDataSetFieldWrapper field(String name, String value) {
        OverriddenDataSetFieldWrapper field = new OverriddenDataSetFieldWrapper();
        field.setName(name);
        field.setValue(value);
        return field;
    }
}
