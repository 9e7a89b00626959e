/*
 * Drives the Ant task against a local PlatformServer and checks the report files it writes, the
 * build errors it raises, the callback it posts, and how a build file's nested elements become
 * typed configuration. Each test starts its own server and writes reports into its own temporary
 * folder, so reports() sees only that test's files. The configuration helper builds sets from a
 * name alone and gives a project name to Smoke only.
 */
package com.cyvavan.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvavan.automation.configuration.AutomationTestAntConfiguration;
import com.cyvavan.automation.configuration.DataSetSelectionWrapper;
import com.cyvavan.automation.configuration.ExecutionSetAntConfiguration;
import com.cyvavan.proof.core.drivers.BrowserType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.PlatformServer;

/**
 * Runs the task against the platform stand-in, which knows Smoke (passes) and Regression (fails).
 */
public class AutomationTestAntTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PlatformServer server;
    private String host;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed and the real port is read back after start, so host always names the
        // port this server listens on; the two strings are the login it accepts.
        server = new PlatformServer(0, "demo", "secret");
        server.start();
        host = "http://localhost:" + server.getPort();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void syncRunWritesEveryReportAndFailsTheBuildOnTheFailingSet() throws Exception {
        try {
            // The Regression failure reaches the caller as a BuildException, yet both reports
            // exist afterwards, as the checks below show.
            ConfigurationValidationTest.task(configuration(true, false, "Smoke", "Regression"), new ByteArrayOutputStream()).execute();
            fail("A failing set must fail the build");
        } catch (BuildException e) {
            assertTrue(e.getMessage(), e.getMessage().matches("Execution '\\d+' for set 'Regression' failed, status='FAIL'"));
        }
        Map<String, String> reports = reports();
        assertEquals(2, reports.size());
        assertTrue(reports.get("Smoke").contains("Execution ") && reports.get("Smoke").contains("<p>Status: PASS</p>"));
        assertTrue(reports.get("Regression").contains("<p>Status: FAIL</p>"));
        // The two sets produce only one callback, and its payload, non-ASCII text included, is
        // exactly the text given to setPayload.
        assertEquals(Collections.singletonList("{\"build\": 42, \"by\": \"Дмитрий\"}"), server.getCallbacks());
    }

    @Test
    public void continueOnErrorPrintsTheFailureInsteadOfFailingTheBuild() throws Exception {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // With continueOnError the same failure goes to the err stream with a closing note, and
        // execute returns normally.
        ConfigurationValidationTest.task(configuration(true, true, "Regression"), err).execute();
        // Line separators are turned into \n so the match holds on any platform.
        assertTrue(err.toString().replace(System.lineSeparator(), "\n").matches(
            "Execution '\\d+' for set 'Regression' failed, status='FAIL'\nOption continueOnError is enabled, errors were ignored.\n"));
        assertTrue(reports().get("Regression").contains("<p>Status: FAIL</p>"));
    }

    @Test
    public void asyncRunWritesAStatusLinkOrAMessage() throws Exception {
        ConfigurationValidationTest.task(configuration(false, false, "Smoke", "Regression"), new ByteArrayOutputStream()).execute();
        Map<String, String> reports = reports();
        // Smoke, the only set with a project name, gets a link whose query is URL-encoded, with
        // %20 for each space and project id 1; the dots in host are escaped for the regex.
        assertTrue(reports.get("Smoke"), reports.get("Smoke").matches(
            host.replace(".", "\\.") + "/#/executions\\?q=id%20=%20\\d+%20AND%20project_id%20=%201"));
        // Regression has no project name and gets a message naming the set and the execution id
        // instead of a link.
        assertTrue(reports.get("Regression"), reports.get("Regression").matches(
            "Async mode is enabled\\. .* Execution Set name=Regression and execution id=\\d+"));
    }

    @Test
    public void serverErrorsBecomeTheBuildError() throws Exception {
        // Unknown set names, Cyrillic included, come back unchanged in the server's message, which
        // becomes the BuildException message.
        assertBuildError(configuration(true, false, "Nightly"), "Execution set 'Nightly' is not found");
        assertBuildError(configuration(true, false, "Ночной"), "Execution set 'Ночной' is not found");
        AutomationTestAntConfiguration wrongPassword = configuration(true, false, "Smoke");
        wrongPassword.setPassword("wrong");
        // A refused login also yields the server's message, trailing period included, as the build
        // error.
        assertBuildError(wrongPassword, "Bad credentials.");
    }

    @Test
    public void buildFileReachesTheTaskWithItsNestedElements() throws Exception {
        // A date one day ahead, in the pattern the task parses, passes both date checks: it is not
        // in the past and it is within two weeks.
        String futureDate = new SimpleDateFormat(AutomationTestAntConfiguration.DATE_FORMAT).format(new Date(System.currentTimeMillis() + 86400000L));
        Project project = new Project();
        project.setUserProperty("host", host);
        project.setUserProperty("reportPath", folder.getRoot().getPath());
        project.setUserProperty("futureDate", futureDate);
        project.init();
        ProjectHelper.configureProject(project, new File(getClass().getResource("build.xml").toURI()));
        project.executeTarget("run");

        AutomationTestAntConfiguration configuration = project.<AutomationTestAntTask>getReference("task").getConfiguration();
        // Both sides use the same pattern, so any precision the pattern drops cannot break the
        // comparison.
        assertEquals(futureDate, new SimpleDateFormat(AutomationTestAntConfiguration.DATE_FORMAT).format(configuration.getFutureDate()));
        assertEquals(Long.valueOf(60), configuration.getDelay());
        ExecutionSetAntConfiguration set = configuration.getExecutionSetConfigurations().iterator().next();
        assertEquals(Arrays.asList("Smoke", "Linux", 2, true), Arrays.asList(set.getName(), set.getPool(), set.getRotation(), set.isVideoCaption()));
        // Browser types are compared as sets, so their order does not matter.
        assertEquals(EnumSet.of(BrowserType.CHROME, BrowserType.FIREFOX), new HashSet<>(set.getBrowserTypes()));
        DataSetSelectionWrapper selection = set.getDataSetSelection().iterator().next();
        assertEquals(Arrays.asList("Customers", "Checkout", Arrays.asList("Default", "Premium")),
            Arrays.asList(selection.getTemplateName(), selection.getTestCaseName(), selection.getDataSetNames()));
        // The Smoke report starts with the same executions link that the async test expects.
        assertTrue(reports().get("Smoke").startsWith(host + "/#/executions"));
    }

    private void assertBuildError(AutomationTestAntConfiguration configuration, String message) {
        try {
            ConfigurationValidationTest.task(configuration, new ByteArrayOutputStream()).execute();
            fail("Expected: " + message);
        } catch (BuildException e) {
            assertEquals(message, e.getMessage());
        }
    }

    private AutomationTestAntConfiguration configuration(boolean sync, boolean continueOnError, String... setNames) {
        AutomationTestAntConfiguration configuration = new AutomationTestAntConfiguration();
        configuration.setProviderUrl(host);
        configuration.setUsername("demo");
        configuration.setPassword("secret");
        configuration.setOutFormat("html");
        configuration.setReportPath(folder.getRoot().getPath());
        configuration.setSync(sync);
        configuration.setTimeout("2");
        configuration.setContinueOnError(continueOnError);
        configuration.setCallbackUrl(host + "/callback");
        configuration.setPayload("{\"build\": 42, \"by\": \"Дмитрий\"}");
        for (String name : setNames) {
            ExecutionSetAntConfiguration set = new ExecutionSetAntConfiguration();
            set.setName(name);
            // Giving a project name only to Smoke is what splits the async reports into a link and
            // a message.
            set.setProjectName(name.equals("Smoke") ? "Shop" : null);
            configuration.addConfiguredExecutionSet(set);
        }
        return configuration;
    }

    /**
     * Report file contents by set name, from names such as report_7_Smoke_2026-12-17-10-00-00.html.
     */
    private Map<String, String> reports() throws Exception {
        Map<String, String> reports = new TreeMap<>();
        for (File file : folder.getRoot().listFiles()) {
            // Splitting on underscores puts the set name in the third part, so this works only for
            // set names without an underscore, and a later file for the same set replaces the
            // earlier one.
            reports.put(file.getName().split("_")[2], FileUtils.readFileToString(file, Charset.defaultCharset()));
        }
        return reports;
    }
}
