/*
 * Stand-in for Jenkins core (a host program, not rebuilt here): how a step waits for the same step of earlier builds.
 */
package hudson.tasks;

public enum BuildStepMonitor {
    NONE
}
