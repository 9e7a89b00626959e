/*
 * Stand-in for Jenkins core (a host program, not rebuilt here): the registered, single description of a configurable class.
 */
package hudson.model;

public abstract class Descriptor<T> {

    /**
     * Takes the class it describes, as Jenkins' descriptors do.
     */
    protected Descriptor(Class<? extends T> clazz) {
    }

    public abstract String getDisplayName();
}
