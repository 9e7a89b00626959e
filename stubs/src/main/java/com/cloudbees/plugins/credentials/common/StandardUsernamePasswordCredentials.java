/*
 * Stand-in for the Jenkins credentials plugin (part of the Jenkins host, not rebuilt here): a credential made of a username and a password.
 */
package com.cloudbees.plugins.credentials.common;

import hudson.util.Secret;

public interface StandardUsernamePasswordCredentials {

    String getId();

    String getUsername();

    Secret getPassword();
}
