/*
 * Stand-in for the Jenkins credentials plugin (part of the Jenkins host, not rebuilt here): looks credentials up in the host's store.
 */
package com.cloudbees.plugins.credentials;

import com.cloudbees.plugins.credentials.domains.DomainRequirement;

import java.util.List;
import java.util.stream.Collectors;

import jenkins.model.Jenkins;

public final class CredentialsProvider {

    private CredentialsProvider() {
    }

    /**
     * The stored credentials of the given type, in the order they were stored.
     */
    public static <C> List<C> lookupCredentials(Class<C> type, Jenkins itemGroup, Object authentication, List<DomainRequirement> domainRequirements) {
        return SystemCredentialsProvider.getInstance().getCredentials().stream()
            .filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }
}
