/*
 * Stand-in for the Jenkins credentials plugin (part of the Jenkins host, not rebuilt here): the host's credentials store, which the host fills.
 */
package com.cloudbees.plugins.credentials;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SystemCredentialsProvider {

    private static final SystemCredentialsProvider INSTANCE = new SystemCredentialsProvider();

    private final List<Object> credentials = new CopyOnWriteArrayList<>();

    private SystemCredentialsProvider() {
    }

    public static SystemCredentialsProvider getInstance() {
        return INSTANCE;
    }

    public List<Object> getCredentials() {
        return credentials;
    }
}
