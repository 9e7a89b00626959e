/*
 * A username/password credential type that also carries a host, and whose display names are built
 * as host/username.
 */
package com.cyvavan.jenkins;

import com.cloudbees.plugins.credentials.CredentialsNameProvider;
import com.cloudbees.plugins.credentials.NameWith;
import com.cloudbees.plugins.credentials.common.StandardUsernamePasswordCredentials;

@NameWith(value = Subject7Credentials.NameProvider.class, priority = 64)
public interface Subject7Credentials extends StandardUsernamePasswordCredentials {
	
	String getHost();
	
	class NameProvider extends CredentialsNameProvider<Subject7Credentials> {

        public NameProvider() {
        }

		@Override
        public String getName(Subject7Credentials credentials) {
            // For example, host srv1 and username ci give srv1/ci.
            return credentials.getHost()+"/"+credentials.getUsername();
        }
    }
}
