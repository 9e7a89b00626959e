/*
 * Stand-in for the Jenkins credentials plugin (part of the Jenkins host, not rebuilt here): where a credential may be used.
 */
package com.cloudbees.plugins.credentials;

public enum CredentialsScope {
    GLOBAL
}
