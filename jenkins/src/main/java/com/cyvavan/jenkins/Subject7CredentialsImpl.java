/*
 * Stored implementation of Subject7Credentials that adds a host to the standard username/password
 * credential. Its descriptor makes it selectable as a credential kind.
 */
package com.cyvavan.jenkins;

import com.cloudbees.plugins.credentials.CredentialsScope;
import com.cloudbees.plugins.credentials.impl.BaseStandardCredentials;
import com.cloudbees.plugins.credentials.impl.UsernamePasswordCredentialsImpl;

import hudson.Extension;
import hudson.Util;

import org.kohsuke.stapler.DataBoundConstructor;

public class Subject7CredentialsImpl extends UsernamePasswordCredentialsImpl implements Subject7Credentials {

	private String host;
	
	@DataBoundConstructor
    public Subject7CredentialsImpl(CredentialsScope scope, String id, String description, String username, String password, String host) {
        super(scope, id, description, username, password);
        // fixNull turns a null host into an empty string, so getHost never returns null and the
        // host/username display name never shows null for the host.
        this.host = Util.fixNull(host);
    }

    @Override
    public String getHost() {
        return host;
    }
	
	@Extension
    public static class DescriptorImpl extends BaseStandardCredentials.BaseStandardCredentialsDescriptor {

		public DescriptorImpl() {
			super(Subject7CredentialsImpl.class);
        }

        public String getDisplayName() {
            return "Subject7 Credentials";
        }
    }
}
