/*
 * Stand-in for the Jenkins credentials plugin (part of the Jenkins host, not rebuilt here): a requirement a credential's domain must meet.
 */
package com.cloudbees.plugins.credentials.domains;

public class DomainRequirement {
}
