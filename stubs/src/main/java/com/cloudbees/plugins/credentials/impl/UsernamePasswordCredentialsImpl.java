/*
 * Stand-in for the Jenkins credentials plugin (part of the Jenkins host, not rebuilt here): a stored username and password.
 */
package com.cloudbees.plugins.credentials.impl;

import com.cloudbees.plugins.credentials.CredentialsScope;
import com.cloudbees.plugins.credentials.common.StandardUsernamePasswordCredentials;

import hudson.util.Secret;

public class UsernamePasswordCredentialsImpl extends BaseStandardCredentials implements StandardUsernamePasswordCredentials {

    private final String username;
    private final Secret password;

    public UsernamePasswordCredentialsImpl(CredentialsScope scope, String id, String description, String username, String password) {
        super(scope, id, description);
        this.username = username;
        this.password = Secret.fromString(password);
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public Secret getPassword() {
        return password;
    }
}
