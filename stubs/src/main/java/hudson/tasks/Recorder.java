/*
 * Stand-in for Jenkins core (a host program, not rebuilt here): a post-build step that records results.
 */
package hudson.tasks;

public abstract class Recorder extends Publisher {
}
