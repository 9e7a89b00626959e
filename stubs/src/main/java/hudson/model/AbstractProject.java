/*
 * Stand-in for Jenkins core (a host program, not rebuilt here): a job.
 */
package hudson.model;

public abstract class AbstractProject {
}
