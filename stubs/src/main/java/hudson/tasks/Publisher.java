/*
 * Stand-in for Jenkins core (a host program, not rebuilt here): a step run after the build.
 */
package hudson.tasks;

import hudson.Launcher;
import hudson.model.AbstractBuild;
import hudson.model.BuildListener;

import java.io.IOException;

public abstract class Publisher {

    /**
     * Returns false to mark the build failed.
     */
    public abstract boolean perform(AbstractBuild build, Launcher launcher, BuildListener listener) throws IOException, InterruptedException;

    public abstract BuildStepMonitor getRequiredMonitorService();
}
