/*
 * Pairs the name of the execution set to start with its ExecutionSetConfiguration, the settings
 * sent in the same request body.
 */
package com.cyvavan.api.dto;

/**
 * Body of the request that starts an execution set.
 */
public class RunExecutionRequest {

    private String name;
    private ExecutionSetConfiguration configuration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ExecutionSetConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ExecutionSetConfiguration configuration) {
        this.configuration = configuration;
    }
}
