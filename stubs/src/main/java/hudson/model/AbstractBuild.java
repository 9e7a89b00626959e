/*
 * Stand-in for Jenkins core (a host program, not rebuilt here): one build of a job, with its workspace, environment and artifacts.
 */
package hudson.model;

import hudson.EnvVars;
import hudson.FilePath;

import jenkins.model.ArtifactManager;

public class AbstractBuild {

    private final FilePath workspace;
    private final EnvVars environment;
    private final ArtifactManager artifactManager;

    public AbstractBuild(FilePath workspace, EnvVars environment, ArtifactManager artifactManager) {
        this.workspace = workspace;
        this.environment = environment;
        this.artifactManager = artifactManager;
    }

    public FilePath getWorkspace() {
        return workspace;
    }

    public EnvVars getEnvironment(BuildListener listener) {
        return environment;
    }

    public ArtifactManager getArtifactManager() {
        return artifactManager;
    }
}
