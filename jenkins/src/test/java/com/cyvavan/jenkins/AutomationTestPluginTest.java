/*
 * Runs the post-build step against a local PlatformServer and checks the archived reports, the
 * build result, the log text and the conversion into the Ant configuration. Each test gets a fresh
 * server, one credential that points at it, and its own temporary folder for workspace and
 * archive. The perform helper builds sets from names alone and always asks for JSON reports.
 */
package com.cyvavan.jenkins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cloudbees.plugins.credentials.CredentialsScope;
import com.cloudbees.plugins.credentials.SystemCredentialsProvider;
import com.cyvavan.api.dto.DataSetSelection;
import com.cyvavan.api.dto.OverriddenDataSet;
import com.cyvavan.automation.configuration.ExecutionSetAntConfiguration;
import com.cyvavan.jenkins.descriptor.ExecutionSetConfigurationDescriptor;
import com.cyvavan.proof.core.drivers.BrowserType;

import hudson.EnvVars;
import hudson.FilePath;
import hudson.Launcher;
import hudson.model.AbstractBuild;
import hudson.util.FormValidation;
import hudson.util.ListBoxModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import jenkins.model.ArtifactManager;
import jenkins.model.Jenkins;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.PlatformServer;

/**
 * The post-build step on the Jenkins stand-in, against the platform stand-in, which knows Smoke
 * (passes) and Regression (fails).
 */
public class AutomationTestPluginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PlatformServer server;
    private String host;
    /**
     * JUnit makes a new instance per test, so the log starts empty each time, and perform writes
     * the step's output into it.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer(0, "demo", "secret");
        server.start();
        host = "http://localhost:" + server.getPort();
        // The credential list lives in a shared provider instance, so it is cleared first because
        // the form-handler test expects exactly one entry.
        SystemCredentialsProvider.getInstance().getCredentials().clear();
        SystemCredentialsProvider.getInstance().getCredentials().add(
            new Subject7CredentialsImpl(CredentialsScope.GLOBAL, "platform", "Platform", "demo", "secret", host));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void passingBuildArchivesItsReportsAndExpandsTheBuildNumber() throws Exception {
        // Smoke passes, so perform returns true and exactly one report is archived.
        assertTrue(perform("platform", "Smoke"));
        File[] archived = new File(folder.getRoot(), "archive").listFiles();
        assertEquals(1, archived.length);
        String report = FileUtils.readFileToString(archived[0], StandardCharsets.UTF_8);
        // The build number 7 comes from expanding $BUILD_NUMBER with the environment set in
        // perform.
        assertTrue(report, report.contains("\"executionStatus\":\"PASS\"") && report.contains("\"buildNumber\":\"7\""));
        // No Reports folder is left in the workspace once the reports are archived.
        assertFalse(new File(folder.getRoot(), "workspace/Reports").exists());
    }

    @Test
    public void failingSetFailsTheBuildAndKeepsItsReport() throws Exception {
        // Regression fails, so the step returns false, yet both reports are still archived.
        assertFalse(perform("platform", "Smoke", "Regression"));
        assertEquals(2, new File(folder.getRoot(), "archive").listFiles().length);
        // (?s) lets .* span lines, and the failure line must sit between two lines of equals
        // signs.
        assertTrue(log.toString().matches("(?s).*\n=+\nExecution '\\d+' for set 'Regression' failed, status='FAIL'\n=+\n.*"));
    }

    @Test
    public void unknownCredentialFailsTheBuildWithTheValidationMessage() throws Exception {
        // No credential has the id missing, so no host is found and the Ant checks reject the
        // configuration with their host message.
        assertFalse(perform("missing", "Smoke"));
        assertTrue(log.toString(), log.toString().contains("\nHost is required and isn't set\n"));
    }

    @Test
    public void convertsSelectionsOverriddenDataSetsAndReplacementsWithTheEnvironment() {
        EnvVars environment = new EnvVars();
        environment.put("TIER", "Gold");
        // Both the $TIER and ${TIER} forms are expanded, and the data set text mixes comma, space
        // and semicolon separators. The Jenkins form classes use full names because the imports
        // bring in the API DTOs with the same simple names.
        ExecutionSetConfiguration configuration = new ExecutionSetConfiguration("Set-$TIER", "Shop", "Linux", 3,
            new ArrayList<>(Arrays.asList(BrowserType.EDGE)),
            new ArrayList<>(Arrays.asList(new com.cyvavan.jenkins.DataSetSelection("Customers", "Checkout", "Default, ${TIER};Premium",
                new ArrayList<>(Arrays.asList(new com.cyvavan.jenkins.OverriddenDataSet("Premium", Arrays.asList(new OverriddenDataSetField("discount", "$TIER")))))))),
            new ArrayList<>(Arrays.asList(new OverriddenDataSetField("currency", "EUR"))));

        ExecutionSetAntConfiguration converted = ConvertUtils.convertToAntConfiguration(configuration, environment);
        // The browser types are compared with a Set, which equals only another Set, so the
        // converted configuration holds them as a Set.
        assertEquals(Arrays.asList("Set-Gold", "Shop", "Linux", 3, Collections.singleton(BrowserType.EDGE)),
            Arrays.asList(converted.getName(), converted.getProjectName(), converted.getPool(), converted.getRotation(), converted.getBrowserTypes()));
        // unwrap gives the API DataSetSelection that the wrapper fills.
        DataSetSelection selection = converted.getDataSetSelection().iterator().next().unwrap();
        assertEquals(Arrays.asList("Customers", "Checkout", Arrays.asList("Default", "Gold", "Premium")),
            Arrays.asList(selection.getTemplateName(), selection.getTestCaseName(), selection.getDataSetNames()));
        OverriddenDataSet dataSet = selection.getOverriddenDataSets().get(0);
        assertEquals(Arrays.asList("Premium", "discount", "Gold"),
            Arrays.asList(dataSet.getName(), dataSet.getFields().get(0).getName(), dataSet.getFields().get(0).getValue()));
        assertEquals(Arrays.asList("currency", "EUR"), Arrays.asList(converted.getOverriddenDataTemplateFieldWrappers().iterator().next().getName(),
            converted.getOverriddenDataTemplateFieldWrappers().iterator().next().getValue()));
    }

    @Test
    public void formHandlersListCredentialsAndCheckTheSetName() {
        ListBoxModel items = Jenkins.get().getDescriptorByType(AutomationTestPlugin.DescriptorImpl.class).doFillCredentialIdItems();
        assertEquals(1, items.size());
        // The one option shows the host and username joined by a slash and carries the credential
        // id as its value.
        assertEquals(Arrays.asList(host + "/demo", "platform"), Arrays.asList(items.get(0).name, items.get(0).value));

        ExecutionSetConfigurationDescriptor descriptor = Jenkins.get().getDescriptorByType(ExecutionSetConfigurationDescriptor.class);
        FormValidation empty = descriptor.doCheckName("");
        // An empty name is an error with this exact message, while a name such as Smoke is OK.
        assertEquals(Arrays.asList(FormValidation.Kind.ERROR, "Execution set name is empty"), Arrays.asList(empty.kind, empty.getMessage()));
        assertEquals(FormValidation.Kind.OK, descriptor.doCheckName("Smoke").kind);
    }

    private boolean perform(String credentialId, String... setNames) throws Exception {
        ArrayList<ExecutionSetConfiguration> sets = new ArrayList<>();
        for (String name : setNames) {
            // Only the name and the project Shop are given, and every other setting is null.
            sets.add(new ExecutionSetConfiguration(name, "Shop", null, null, null, null, null));
        }
        // This asks for JSON reports, with $BUILD_NUMBER as the build number and no callback URL
        // or payload.
        AutomationTestPlugin step = new AutomationTestPlugin(credentialId, true, ReportFormat.JSON, null, null, 0,
            "$BUILD_NUMBER", null, 2, false, sets);
        EnvVars environment = new EnvVars();
        environment.put("BUILD_NUMBER", "7");
        // newFolder fails when the folder already exists, so perform can run only once per test.
        File workspace = folder.newFolder("workspace");
        // The archive folder is not created here, and the tests read it only after perform.
        AbstractBuild build = new AbstractBuild(new FilePath(workspace), environment, new ArtifactManager(new File(folder.getRoot(), "archive")));
        PrintStream logger = new PrintStream(log, true);
        return step.perform(build, new Launcher(), () -> logger);
    }
}
