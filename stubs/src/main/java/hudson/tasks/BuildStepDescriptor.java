/*
 * Stand-in for Jenkins core (a host program, not rebuilt here): describes a build step and the jobs it is offered for.
 */
package hudson.tasks;

import hudson.model.AbstractProject;
import hudson.model.Descriptor;

public abstract class BuildStepDescriptor<T> extends Descriptor<T> {

    protected BuildStepDescriptor(Class<? extends T> clazz) {
        super(clazz);
    }

    public abstract boolean isApplicable(Class<? extends AbstractProject> jobType);
}
