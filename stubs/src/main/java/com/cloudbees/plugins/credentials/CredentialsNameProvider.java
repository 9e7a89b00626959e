/*
 * Stand-in for the Jenkins credentials plugin (part of the Jenkins host, not rebuilt here): labels credentials.
 */
package com.cloudbees.plugins.credentials;

public abstract class CredentialsNameProvider<C> {

    public abstract String getName(C credentials);

    /**
     * The label given by the provider that the credential's class or one of its supertypes names
     * with @NameWith.
     */
    @SuppressWarnings("unchecked")
    public static String name(Object credentials) {
        NameWith nameWith = nameWith(credentials.getClass());
        if (nameWith == null) {
            throw new IllegalArgumentException("No @NameWith on " + credentials.getClass().getName());
        }
        try {
            return ((CredentialsNameProvider<Object>) nameWith.value().getDeclaredConstructor().newInstance()).getName(credentials);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + nameWith.value().getName(), e);
        }
    }

    private static NameWith nameWith(Class<?> type) {
        if (type == null) {
            return null;
        }
        NameWith nameWith = type.getAnnotation(NameWith.class);
        for (Class<?> supertype : type.getInterfaces()) {
            nameWith = nameWith != null ? nameWith : nameWith(supertype);
        }
        return nameWith != null ? nameWith : nameWith(type.getSuperclass());
    }
}
