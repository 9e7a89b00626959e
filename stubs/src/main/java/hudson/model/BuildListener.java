/*
 * Stand-in for Jenkins core (a host program, not rebuilt here): receives a build's log.
 */
package hudson.model;

import java.io.PrintStream;

public interface BuildListener {

    PrintStream getLogger();
}
