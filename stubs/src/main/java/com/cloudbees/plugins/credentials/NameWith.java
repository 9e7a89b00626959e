/*
 * Stand-in for the Jenkins credentials plugin (part of the Jenkins host, not rebuilt here): names the provider of a credential type's label.
 */
package com.cloudbees.plugins.credentials;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NameWith {

    Class<? extends CredentialsNameProvider<?>> value();

    int priority() default 0;
}
