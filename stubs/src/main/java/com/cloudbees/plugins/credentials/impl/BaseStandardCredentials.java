/*
 * Stand-in for the Jenkins credentials plugin (part of the Jenkins host, not rebuilt here): a credential with an id.
 */
package com.cloudbees.plugins.credentials.impl;

import com.cloudbees.plugins.credentials.CredentialsScope;

import hudson.model.Descriptor;

public abstract class BaseStandardCredentials {

    private final String id;

    protected BaseStandardCredentials(CredentialsScope scope, String id, String description) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public abstract static class BaseStandardCredentialsDescriptor extends Descriptor<BaseStandardCredentials> {

        protected BaseStandardCredentialsDescriptor(Class<? extends BaseStandardCredentials> clazz) {
            super(clazz);
        }
    }
}
