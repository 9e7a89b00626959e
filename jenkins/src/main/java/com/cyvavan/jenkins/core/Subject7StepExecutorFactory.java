/*
 * Builds a Subject7StepExecutor from the step's raw settings. It creates the API and callback
 * clients, turns each execution set config into a run request and converts the timeout from
 * seconds to a Duration. The one Mapper instance is shared by every request built here and holds
 * no state.
 */
package com.cyvavan.jenkins.core;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.cyvavan.api.dto.ExecutionSetConfiguration;
import com.cyvavan.api.dto.RunExecutionRequest;
import com.cyvavan.jenkins.ExecutionSetStepConfig;
import com.cyvavan.jenkins.ReportFormat;
import com.cyvavan.jenkins.credentials.Subject7Credentials;

import java.io.PrintStream;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.http.impl.client.HttpClients;

public class Subject7StepExecutorFactory {
    private final Mapper mapper = new Mapper();

    public Subject7StepExecutor createExecutor(
            PrintStream logger,
            Subject7Credentials credentials,
            List<ExecutionSetStepConfig> executionSetConfigurations,
            String callbackUrl,
            String callbackPayload,
            boolean sync,
            ReportFormat reportFormat,
            long delay,
            String build,
            String callbackArg,
            long timeout,
            boolean continueOnError,
            Path reportDirectoryPath
    ) {

        // The credentials' host is used both as the API base URL and as the base of async status
        // links.
        return Subject7StepExecutor.create(
                createApiClient(credentials, logger),
                createCallbackClient(logger, callbackUrl, callbackPayload),
                createExecutionRequests(delay, build, callbackArg, executionSetConfigurations),
                credentials.getHost(),
                reportDirectoryPath,
                reportFormat,
                Duration.ofSeconds(timeout),
                sync,
                continueOnError,
                logger
        );
    }

    private List<RunExecutionRequest> createExecutionRequests(long delay,
                                                              String build,
                                                              String callbackArg,
                                                              List<ExecutionSetStepConfig> executionSetConfigurations) {
        // One request per configured execution set; the build number, callback argument and delay
        // are the same for all of them.
        return executionSetConfigurations.stream()
                .map(config -> new RunExecutionRequest() {
                    {
                        setName(config.getName());
                        setConfiguration(new ExecutionSetConfiguration() {
                            {
                                setProjectName(config.getProjectName());
                                setRotations(config.getRotation());
                                setPool(config.getPool());
                                setBrowserTypes(config.getBrowserTypes());
                                setCallbackArgs(callbackArg);
                                setBuildNumber(build);
                                setDelay(delay);
                                // Template field overrides and data set selections go through
                                // Mapper, which drops incomplete entries and returns empty lists
                                // for missing ones.
                                setDataTemplateFieldValueReplacements(mapper.mapOverridenDataSetFields(config.getDataTemplateFieldValueReplacements()));
                                setDataSetSelection(mapper.mapDataSetSelections(config.getDataSetSelections()));
                            }
                        });
                    }
                })
                .collect(Collectors.toList());
    }

    public Subject7ApiClient createApiClient(Subject7Credentials credentials, PrintStream logger) {
        // Each API client gets its own default HttpClient and an ObjectMapper using snake_case
        // property names and java.time support. For example, an executionState property is read
        // and written as execution_state.
        return Subject7ApiClient.create(HttpClients.createDefault(), new ObjectMapper() {{
            setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE);
            registerModule(new JavaTimeModule());
        }}, credentials.getHost(), credentials, logger);
    }

    public CallbackClient createCallbackClient(PrintStream logger, String callbackUrl, String payload) {
        // The callback uses a separate HttpClient from the API client.
        return CallbackClient.create(HttpClients.createDefault(), callbackUrl, payload, logger);
    }

    private Subject7StepExecutorFactory() {
    }

    /**
     * Instances can be obtained only through this method, because the constructor is private.
     */
    public static Subject7StepExecutorFactory create() {
        return new Subject7StepExecutorFactory();
    }
}
