/*
 * Stand-in for Jenkins core (a host program, not rebuilt here): an object configured through a form its descriptor describes.
 */
package hudson.model;

public interface Describable<T> {

    Descriptor<T> getDescriptor();
}
