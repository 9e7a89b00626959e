/*
 * Stand-in for Jenkins core (a host program, not rebuilt here): the registered, single description of a configurable class.
 */
package hudson.model;

public abstract class Descriptor<T> {

    public final Class<? extends T> clazz;

    protected Descriptor(Class<? extends T> clazz) {
        this.clazz = clazz;
    }

    public abstract String getDisplayName();
}
