/*
 * Does the Jenkins host's part for one build of a job with the post-build step, on the Jenkins
 * stand-in: stores a credential, calls the form's handlers, makes the step from the form's values
 * and performs it in a build with a workspace and an environment. See the README for the command.
 */
import com.cloudbees.plugins.credentials.CredentialsScope;
import com.cloudbees.plugins.credentials.SystemCredentialsProvider;
import com.cyvavan.jenkins.AutomationTestPlugin;
import com.cyvavan.jenkins.DataSetSelection;
import com.cyvavan.jenkins.ExecutionSetConfiguration;
import com.cyvavan.jenkins.OverriddenDataSet;
import com.cyvavan.jenkins.OverriddenDataSetField;
import com.cyvavan.jenkins.ReportFormat;
import com.cyvavan.jenkins.Subject7CredentialsImpl;
import com.cyvavan.jenkins.descriptor.ExecutionSetConfigurationDescriptor;
import com.cyvavan.proof.core.drivers.BrowserType;

import hudson.EnvVars;
import hudson.FilePath;
import hudson.Launcher;
import hudson.model.AbstractBuild;
import hudson.util.FormValidation;
import hudson.util.ListBoxModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import jenkins.model.ArtifactManager;
import jenkins.model.Jenkins;

public class JenkinsStep {

    public static void main(String[] args) throws Exception {
        // Every platform call goes to this URL, which the step takes from the credential added
        // below.
        String host = "http://localhost:8085";
        // The step looks this credential up by its id, platform; an unknown id leaves the host
        // unset and the build fails its checks.
        SystemCredentialsProvider.getInstance().getCredentials().add(
            new Subject7CredentialsImpl(CredentialsScope.GLOBAL, "platform", "Example platform", "demo", "demo-secret", host));

        // These are the credential choices the job form offers: each name is the host and username
        // joined by a slash, and each value is the credential id.
        for (ListBoxModel.Option option : Jenkins.get().getDescriptorByType(AutomationTestPlugin.DescriptorImpl.class).doFillCredentialIdItems()) {
            System.out.println("Credential option: " + option.name + " (value " + option.value + ")");
        }
        // A non-empty name gives kind OK, and an empty one gives ERROR.
        FormValidation nameCheck = Jenkins.get().getDescriptorByType(ExecutionSetConfigurationDescriptor.class).doCheckName("Smoke");
        System.out.println("Name check for 'Smoke': " + nameCheck.kind);

        // The data set names go in as one text that is later split on commas, semicolons and
        // spaces into Default and Premium; Premium also gets discount overridden to 10.
        DataSetSelection selection = new DataSetSelection("Customers", "Checkout", "Default,Premium", new ArrayList<>(Collections.singletonList(
            new OverriddenDataSet("Premium", Collections.singletonList(new OverriddenDataSetField("discount", "10"))))));
        // Regression has no data set selections, and the null list becomes an empty one on
        // conversion for the Ant task.
        ArrayList<ExecutionSetConfiguration> executionSets = new ArrayList<>(Arrays.asList(
            new ExecutionSetConfiguration("Smoke", "Shop", null, 1, new ArrayList<>(Arrays.asList(BrowserType.CHROME, BrowserType.FIREFOX)),
                new ArrayList<>(Collections.singletonList(selection)), null),
            new ExecutionSetConfiguration("Regression", "Shop", null, 1, new ArrayList<>(Collections.singletonList(BrowserType.CHROME)), null, null)));
        // The seventh argument, $BUILD_NUMBER, is expanded from the build environment, so with
        // BUILD_NUMBER=12 below the build number sent is 12.
        AutomationTestPlugin step = new AutomationTestPlugin("platform", true, ReportFormat.HTML, host + "/callback",
            "{\"build\": \"$BUILD_NUMBER\"}", 0, "$BUILD_NUMBER", null, 5, false, executionSets);

        File buildDir = Files.createTempDirectory("jenkins-build").toFile();
        File workspace = new File(buildDir, "workspace");
        // The archive folder is not created beforehand; after the run it holds the archived
        // reports.
        File archive = new File(buildDir, "archive");
        workspace.mkdirs();
        EnvVars environment = new EnvVars();
        environment.put("BUILD_NUMBER", "12");
        AbstractBuild build = new AbstractBuild(new FilePath(workspace), environment, new ArtifactManager(archive));

        // The lambda gives the step System.out as its log, and perform returns false when a set
        // fails, as the plugin test shows.
        boolean result = step.perform(build, new Launcher(), () -> System.out);
        System.out.println("perform returned " + result);
        System.out.println("Archived artifacts in " + archive + ": " + Arrays.toString(archive.list()));
    }
}
