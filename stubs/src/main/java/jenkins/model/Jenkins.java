/*
 * Stand-in for Jenkins core (a host program, not rebuilt here): the running host, which hands out the registered descriptors.
 */
package jenkins.model;

import hudson.Extension;
import hudson.model.Descriptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Jenkins {

    private static final Jenkins INSTANCE = new Jenkins();

    private final Map<Class<?>, Descriptor<?>> descriptors = new ConcurrentHashMap<>();

    private Jenkins() {
    }

    public static Jenkins get() {
        return INSTANCE;
    }

    public static Jenkins getActiveInstance() {
        return INSTANCE;
    }

    /**
     * The one instance of a descriptor type registered with @Extension, or null for a type that
     * is not registered.
     */
    public <T extends Descriptor<?>> T getDescriptorByType(Class<T> type) {
        if (!type.isAnnotationPresent(Extension.class)) {
            return null;
        }
        return type.cast(descriptors.computeIfAbsent(type, t -> {
            try {
                return type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create descriptor " + type.getName(), e);
            }
        }));
    }
}
