/*
 * Jenkins post-build recorder that runs a remote test execution through an Ant task and archives
 * the reports it writes. The constructor receives the job's form values. perform builds an
 * AutomationTestAntConfiguration in createAntTaskConfiguration, which expands build environment
 * variables and resolves the stored credential id through the nested descriptor. It then runs the
 * task with its output going to the build log. Files in the workspace's Reports folder are
 * archived as build artifacts, and the folder is deleted whether the run succeeds or fails.
 */
package com.cyvavan.jenkins;

import com.cloudbees.plugins.credentials.CredentialsProvider;
import com.cloudbees.plugins.credentials.domains.DomainRequirement;
import com.cyvavan.automation.AutomationTestAntTask;
import com.cyvavan.automation.configuration.AutomationTestAntConfiguration;

import hudson.EnvVars;
import hudson.Extension;
import hudson.FilePath;
import hudson.Launcher;
import hudson.model.AbstractBuild;
import hudson.model.AbstractProject;
import hudson.model.BuildListener;
import hudson.tasks.BuildStepDescriptor;
import hudson.tasks.BuildStepMonitor;
import hudson.tasks.Publisher;
import hudson.tasks.Recorder;
import hudson.util.ListBoxModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jenkins.model.Jenkins;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.kohsuke.stapler.DataBoundConstructor;

public class AutomationTestPlugin extends Recorder {
    private String credentialId;
    private boolean sync;
    private ReportFormat reportFormat;
    private String callbackUrl;
    private String payload;
    private long delay;
	private String build;
	private String callbackArg;
	private long timeout;
	private boolean continueOnError;
	private ArrayList<ExecutionSetConfiguration> executionSetConfigurations;

    /**
     * Stapler binds each submitted form field to the constructor parameter of the same name, so
     * renaming a parameter breaks form binding. executionSets is stored in
     * executionSetConfigurations and read back through getExecutionSets.
     */
    @DataBoundConstructor
    public AutomationTestPlugin(String credentialId,
				                boolean sync,
				                ReportFormat reportFormat,
				                String callbackUrl,
				                String payload,
				                long delay,
				                String build,
				                String callbackArg,
				                long timeout,
				                Boolean continueOnError,
                                ArrayList<ExecutionSetConfiguration> executionSets)
    {
        this.credentialId = credentialId;
        this.sync = sync;
        this.reportFormat = reportFormat;
        this.callbackUrl = callbackUrl;
        this.payload = payload;
        this.delay = delay;
		this.build = build;
		this.callbackArg = callbackArg;
		this.timeout = timeout;
		executionSetConfigurations = executionSets;
		this.continueOnError = continueOnError;
    }

	@Override
	public boolean perform(AbstractBuild build, Launcher launcher,
			BuildListener listener) throws IOException, InterruptedException {

		// When getWorkspace returns null, the step fails the build before any report path is
		// built.
		FilePath workspace = build.getWorkspace();
		if (null == workspace) {
			listener.getLogger().println("workspace is not provided");
			return false;
		}

		// The same path is archived and deleted in finally, so any files already in a Reports
		// folder are archived and removed too.
		String reportPath = workspace.getRemote() + File.separator + "Reports";
		listener.getLogger().println("AutomationTestPlugin::perform report path="+ reportPath);

		try {
			//------build ant task
			AutomationTestAntTask antTask = new AutomationTestAntTask();
			// The Ant task needs a Project context before execute, so a new one is created for
			// each build.
			antTask.setProject(new Project());

			// Variable references in the configured strings are resolved against this build's
			// environment before the task receives them.
			AutomationTestAntConfiguration configuration = createAntTaskConfiguration(build.getEnvironment(listener));
			configuration.setReportPath(reportPath);

			antTask.setConfiguration(configuration);
			// Both task streams go to the build console, so remote progress and errors appear in
			// the build log.
			antTask.setOut(listener.getLogger());
			antTask.setErr(listener.getLogger());

			//--execute ant task
			antTask.execute();
		}
		catch (BuildException e) {
			// A BuildException is shown by its message only, framed by separator lines. Other
			// exceptions also print their stack trace, and both cases mark the step failed.
			listener.getLogger().println("==========================================");
			listener.getLogger().println(e.getMessage());
			listener.getLogger().println("==========================================");
			return false;
		} catch (Exception e) {
			e.printStackTrace(listener.getLogger());
			listener.getLogger().println(e.getMessage());
			return false;
		} finally {
			//------archiving and then deleting all execution artifacts in path [ reportPath ]
			listener.getLogger().println("Deleting all in path="+ reportPath);	
			// This runs after success or after either catch, before the method returns. Archiving
			// has to come before deleteQuietly, or there would be nothing left to archive.
			archiveReports(reportPath, build, listener);
			FileUtils.deleteQuietly(new File(reportPath));
		}

		return true;
	}

	/**
	 * The credential's host, username and decrypted password are set only when the stored id
	 * matches an existing credential. Otherwise those settings stay unset on the configuration.
	 */
	private AutomationTestAntConfiguration createAntTaskConfiguration(EnvVars environment) {
		
		//create configuration object
		AutomationTestAntConfiguration antTaskConfig = new AutomationTestAntConfiguration();
		
        //initialize configuration
		Subject7Credentials credentials = DescriptorImpl.getCredentialById(this.credentialId);
        if (null != credentials) {
	        antTaskConfig.setProviderUrl(credentials.getHost());
	        antTaskConfig.setUsername(credentials.getUsername());
	        antTaskConfig.setPassword(credentials.getPassword().getPlainText());
        }
        
		antTaskConfig.setBuild(environment	.expand(getBuild()));
		antTaskConfig.setCallbackArgs(environment.expand(getCallbackArgs()));
		antTaskConfig.setCallbackUrl(environment.expand(getCallbackUrl()));
		antTaskConfig.setPayload(environment.expand(getPayload()));
		antTaskConfig.setContinueOnError(isContinueOnError());

		Long timeout = null;
		if (null != getTimeout()) {
			// The number is turned into text, expanded and parsed back: for example, 300 becomes
			// "300", expands unchanged and parses to 300.
			timeout = Long.parseLong(environment.expand(String.valueOf(getTimeout())));
		}
		antTaskConfig.setTimeout(timeout);

		Long delay = null;
		if (null != getDelay()) {
			delay = Long.parseLong(environment.expand(String.valueOf(getDelay())));
		}
		antTaskConfig.setDelay(delay);
		// getReportFormat never returns null, so reading the extension cannot fail on an unset
		// format.
		antTaskConfig.setOutFormat(getReportFormat().getExtension());
		antTaskConfig.setSync(isSync());

		// Each execution set is converted with the same environment, so its fields get the same
		// variable expansion. With no execution sets the result is an empty list.
		antTaskConfig.setExecutionSetConfigurations(getExecutionSets()
				.stream()
				.map(s -> ConvertUtils.convertToAntConfiguration(s, environment))
				.collect(Collectors.toList()));

		return antTaskConfig;
	}

	/**
	 * File.list returns null when the directory is missing or unreadable. That case and an empty
	 * directory both log a message and archive nothing.
	 */
	private void archiveReports(String reportDirPath, AbstractBuild build, BuildListener listener) throws IOException, InterruptedException {
		File reportDir = new File(reportDirPath);
		String[] files = reportDir.list();

		if (null == files || 0 == files.length) {
			listener.getLogger().println("No report files found in directory " + reportDirPath);
			return;
		}

		// Each top-level entry maps to itself, so archived artifacts keep the names they had in
		// the report directory.
		Map<String, String> map = new HashMap<>();

		for (String file : files) {
			map.put(file, file);
		}

		build.getArtifactManager().archive(new FilePath(reportDir), null, listener, map);
	}

    @Extension
    public static class DescriptorImpl extends BuildStepDescriptor<Publisher> {

        public DescriptorImpl() {
            super(AutomationTestPlugin.class);
        }

        public String getDisplayName() {
            return "Subject7 Plugin";
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isApplicable(final Class<? extends AbstractProject> jobType) {
            return true;
        }
        
        /**
         * Stapler calls this to fill the credentialId drop-down. Each entry shows host/username
         * from NameProvider and submits the credential id.
         */
        public ListBoxModel doFillCredentialIdItems() {
            ListBoxModel model = new ListBoxModel();
            for (Subject7Credentials credential : getCredentials()) {
                String name = Subject7Credentials.NameProvider.name(credential);
                model.add(name, credential.getId());
            }
            return model;
        }

        public static List<Subject7Credentials> getCredentials() {
            // Credentials are looked up at the Jenkins root with no domain requirements.
            return CredentialsProvider.lookupCredentials(Subject7Credentials.class, Jenkins.getActiveInstance(), null, Collections.<DomainRequirement>emptyList());
        }
        
        /**
         * This is a linear scan that returns null when nothing matches, including when id is null,
         * because String.equals(null) is false.
         */
        public static Subject7Credentials getCredentialById(final String id) {
            for(Subject7Credentials credential : getCredentials()) {
                if (credential.getId().equals(id)) {
                    return credential;
                }
            }
            return null;
        }
    }
    
	@Override
	public BuildStepMonitor getRequiredMonitorService() {
		// NONE means this step does not wait on steps of a previous build.
		return BuildStepMonitor.NONE;
	}
    
    public String getCredentialId() {
        return credentialId;
    }

    public void setCredentialId(String credentialId) {
        this.credentialId = credentialId;
    }

	public String getBuild() {
		return this.build;
	}

	public boolean isSync() {
		return sync;
	}
	
	public Long getTimeout() {
		return timeout;
	}
	
	public String getCallbackUrl() {
		return callbackUrl;
	}
	
	public String getPayload() {
		return payload;
	}

	/**
	 * When the format is unset, HTML is stored and returned.
	 */
	public ReportFormat getReportFormat() {
		if (null == this.reportFormat) {
			this.reportFormat = ReportFormat.HTML;
		}
		return this.reportFormat;
	}

	public void setReportFormat(ReportFormat reportFormat) {
		this.reportFormat = reportFormat;
	}
	
	public String getCallbackArgs() {
		return callbackArg;
	}
	
	public Long getDelay() {
		return delay;
	}
	
	/**
	 * A null list yields a new empty list that is not stored, so adding to it does not change this
	 * step.
	 */
	public ArrayList<ExecutionSetConfiguration> getExecutionSets() {
		return executionSetConfigurations == null ? new ArrayList<>() : executionSetConfigurations;
	}
	
	public boolean isContinueOnError() {
		return continueOnError;
	}
}
