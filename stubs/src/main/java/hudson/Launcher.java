/*
 * Stand-in for Jenkins core (a host program, not rebuilt here): starts processes for a build; the step starts none.
 */
package hudson;

public class Launcher {
}
