/*
 * Runs remote test executions from an Ant build by calling a REST service over HTTP, one run per
 * configured execution set. The execute method checks the configuration, then starts each set on a
 * parallel stream. In sync mode it polls each execution until it reaches a final state and
 * downloads its report; in async mode it records a status link instead. Each set writes one report
 * file. A callback is posted after all sets finish, and the collected failures then either fail
 * the build or are only logged, depending on continueOnError.
 */
package com.cyvavan.automation;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.cyvavan.api.dto.CloudRunResponse;
import com.cyvavan.api.dto.DataSetSelection;
import com.cyvavan.api.dto.ErrorResponse;
import com.cyvavan.api.dto.ExecutionResponse;
import com.cyvavan.api.dto.ExecutionSetConfiguration;
import com.cyvavan.api.dto.OverriddenDataSetField;
import com.cyvavan.api.dto.RunExecutionRequest;
import com.cyvavan.automation.configuration.AutomationTestAntConfiguration;
import com.cyvavan.automation.configuration.DataSetSelectionWrapper;
import com.cyvavan.automation.configuration.ExecutionSetAntConfiguration;
import com.cyvavan.automation.configuration.OverriddenDataSetFieldWrapper;
import com.cyvavan.automation.exception.ExecutionFailedException;
import com.cyvavan.automation.exception.ValidateException;
import com.cyvavan.automation.validator.ConfigurationValidator;
import com.cyvavan.proof.execution.model.ExecutionState;
import com.cyvavan.proof.execution.model.ExecutionStatus;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task whose nested configuration element is held in the configuration field; execute reads it
 * once, and all helpers take that object as a parameter rather than reading the field again.
 */
public class AutomationTestAntTask extends Task {

    /**
     * Version 1 path, used only to download finished reports; starting and polling executions go
     * through API_PREFIX.
     */
    private static final String EXECUTION_SERVICE_URL = "/api/v1/executionService";
    private static final String API_PREFIX = "/api/v2";

    /**
     * Configured once in the constructor, then shared by the parallel workers to parse responses;
     * the JavaTimeModule lets java.time values in response DTOs be read.
     */
    private final ObjectMapper mapper;
    public AutomationTestAntConfiguration configuration;
    /**
     * Both streams default to the process console and can be swapped through setOut and setErr, so
     * every log line and error of the task follows them.
     */
    private PrintStream out = System.out;
    private PrintStream err = System.err;

    public AutomationTestAntTask() {
        this.mapper = new ObjectMapper();
        this.mapper.registerModule(new JavaTimeModule());
    }

    @Override
    public void execute()
        throws BuildException {
        AutomationTestAntConfiguration configuration = getConfiguration();
        try {
            // A ValidateException aborts before any execution set is started.
            ConfigurationValidator.validateConfiguration(configuration);
        } catch (ValidateException e) {
            // A null configuration that fails validation is always skipped rather than thrown,
            // because the continueOnError flag cannot be read from it.
            if (configuration == null || configuration.isContinueOnError()) {
                err.println(e.getMessage());
                err.println("Option continueOnError is enabled, execution was skipped.");
                return;
            }
            throw e;
        }
        print(configuration);
        // Synchronized because the parallel stream's worker threads add to it concurrently.
        Collection<Throwable> exceptions = Collections.synchronizedList(new ArrayList<Throwable>());
        // Sets run concurrently, and one set's failure does not stop the others because every
        // exception is caught and collected here.
        configuration.getExecutionSetConfigurations().stream().parallel().forEach(executionSetConfiguration -> {
            try {
                execute(executionSetConfiguration, configuration);
            } catch (ExecutionFailedException | TimeoutException e) {
                exceptions.add(e);
            } catch (Exception e) {
                e.printStackTrace(err);
                exceptions.add(e);
            }
        });
        // Runs before the collected errors are examined, so the callback is sent even when some
        // sets failed.
        processCallback(configuration);
        if (!exceptions.isEmpty()) {
            // Messages from all failed sets are joined with ", " into one build error.
            String errorMessages = exceptions.stream().map(Throwable::getMessage)
                .collect(Collectors.joining(", "));
            if (!configuration.isContinueOnError()) {
                throw new BuildException(errorMessages);
            }
            err.println(errorMessages);
            err.println("Option continueOnError is enabled, errors were ignored.");
        }
    }

    /**
     * Starts one execution set, waits for it or not depending on sync, writes the report file, and
     * only then throws on a failed status, so a failing run still leaves its report on disk.
     */
    private void execute(ExecutionSetAntConfiguration executionSetConfiguration, AutomationTestAntConfiguration configuration) throws Exception {
        CloudRunResponse cloudRunResponse = startExecution(executionSetConfiguration, configuration);
        Long executionId = cloudRunResponse.getId();
        String executionSetName = executionSetConfiguration.getName();
        ExecutionResponse executionResponse = null;
        // Stays null in async mode, which keeps the failure check at the end from ever firing
        // there.
        ExecutionStatus executionStatus = null;
        String report;
        if (configuration.isSync()) {
            executionResponse = waitExecutionCompletion(executionId, executionSetName, configuration);
            executionStatus = executionResponse.getExecutionStatus();
            report = getExecutionReport(executionId, configuration);
        } else {
            Long projectId = cloudRunResponse.getProjectId();
            if (projectId != null) {
                String host = configuration.getProviderUrl();

                // The %% pairs produce literal %20, so for host H, execution 42 and project 7 the
                // link is H/#/executions?q=id%20=%2042%20AND%20project_id%20=%207.
                String executionUrl = String.format("%s/#/executions?q=id%%20=%%20%d%%20AND%%20project_id%%20=%%20%d", host, executionId, projectId);
                report = executionUrl;
                out.println("Execution status link is " + executionUrl);
            } else {
                // Without a project id no link can be built, so the report file holds this plain
                // message instead.
                report = "Async mode is enabled. Please use Subject7 platform to see the results. Execution Set name=" + executionSetName
                    + " and execution id=" + executionId;
            }
        }
        // For report path reports, execution 42, set smoke and format html the file is
        // reports/report_42_smoke_<yyyy-MM-dd-HH-mm-ss>.html; the timestamp keeps repeated runs
        // from overwriting each other.
        String filepath = configuration.getReportPath() + File.separator + "report_" + executionId + "_" + executionSetName + "_" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date())
            + "." + configuration.getOutFormat();
        try {
            FileUtils.writeStringToFile(new File(filepath), report, "UTF-8");
        } catch (IOException e) {
            throw new IOException("Unable to write report file " + filepath, e);
        }
        // NA counts as a failure along with FAIL and ERROR; any other status passes.
        if (configuration.isSync() && (executionStatus == ExecutionStatus.FAIL || executionStatus == ExecutionStatus.ERROR || executionStatus == ExecutionStatus.NA)) {
            throw new ExecutionFailedException("Execution '" + executionId + "' for set '" + executionSetName + "' failed, status='" + executionStatus + "'");
        }
    }


    /**
     * Polls the execution until its state is final, sleeping before each poll, and throws
     * TimeoutException once the accumulated wait passes the configured timeout.
     */
    private ExecutionResponse waitExecutionCompletion(Long executionId, String executionSetName, AutomationTestAntConfiguration configuration) throws IOException, TimeoutException, InterruptedException {
        // The timeout is taken as seconds and converted to milliseconds to match the sleep
        // intervals.
        long timeout = configuration.getTimeout() * 1000;
        long timeWaiting = 0, interval = timeout / 5;
        // For a 300 s timeout, 300000 / 5 = 60000 is capped to 20000 ms; the loop then runs while
        // timeWaiting is 0, 20000, … 300000, which is 16 polls and about 320 s of sleep before the
        // timeout is thrown.
        interval = interval > 20000 ? 20000 : interval; // Max interval - 20 seconds
        long intervalInSeconds = TimeUnit.MILLISECONDS.toSeconds(interval);
        out.println("Checking execution. Interval=" + interval);
        while (timeWaiting <= timeout) {
            timeWaiting += interval;
            out.println("Waiting " + intervalInSeconds + "s ....");
            Thread.sleep(interval);
            ExecutionResponse executionResponse = getExecutionResponse(executionId, configuration);
            // Any of these states ends polling; a null or other state keeps waiting.
            final List<ExecutionState> finalStates = Arrays.asList(ExecutionState.COMPLETED, ExecutionState.ERROR, ExecutionState.CANCELLED, ExecutionState.NONE, ExecutionState.GATEWAY_DENIED);
            ExecutionState executionState = executionResponse.getExecutionState();
            if (executionState != null && finalStates.contains(executionState)) {
                return executionResponse;
            }
        }
        throw new TimeoutException("Execution '" + executionId + "' for set '" + executionSetName + "' failed by timeout");
    }

    /**
     * Posts the start request; the returned id and project id drive polling, the report download
     * and the async link.
     */
    private CloudRunResponse startExecution(ExecutionSetAntConfiguration executionSetConfiguration, AutomationTestAntConfiguration configuration) throws IOException {
        HttpPost post = buildStartExecutionRequest(executionSetConfiguration, configuration);
        return executeRequest(post, CloudRunResponse.class);
    }

    /**
     * Fetches the current state and status of one execution from the version 2 API as JSON.
     */
    private ExecutionResponse getExecutionResponse(Long executionId, AutomationTestAntConfiguration configuration) throws IOException {
        String requestUrl = configuration.getProviderUrl() + API_PREFIX + "/executions/" + executionId;
        HttpGet request = new HttpGet(requestUrl);
        applyAuthorization(request, configuration);
        return executeRequest(request, ExecutionResponse.class);
    }


    /**
     * Downloads the finished report in the configured output format and returns the body as raw
     * text rather than parsing it, since it is written straight to the report file.
     */
    private String getExecutionReport(Long executionId, AutomationTestAntConfiguration configuration) throws IOException {
        String requestUrl = configuration.getProviderUrl() + EXECUTION_SERVICE_URL + "/reports/executions/" + executionId + "/" + configuration.getOutFormat();
        HttpGet httpGet = new HttpGet(requestUrl);
        applyAuthorization(httpGet, configuration);
        CloseableHttpResponse response;
        CloseableHttpClient httpClient = HttpClients.createDefault();
        try {
            out.println("Execute request with URI " + httpGet.getURI());
            response = httpClient.execute(httpGet);
        } catch (IOException e) {
            // Only the client exists at this point, so it is the only thing to close before
            // rethrowing.
            HttpClientUtils.closeQuietly(httpClient);
            throw new IOException("Error during execution of request " + httpGet.getURI() + ". " + e.getMessage(), e);
        }
        try {
            // Any status other than 200, or a missing status line, is reported as an IOException.
            if (response != null && response.getStatusLine() != null && HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                return IOUtils.toString(response.getEntity().getContent(), "UTF-8");
            } else {
                throw new IOException("Communication error. Please check username/password parameters. URI: " + httpGet.getURI());
            }
        } finally {
            HttpClientUtils.closeQuietly(response);
            HttpClientUtils.closeQuietly(httpClient);
        }
    }

    /**
     * Copies the Ant-level set settings and the global build settings into the service's request
     * DTO and attaches it to an authorized POST as a UTF-8 JSON body.
     */
    private HttpPost buildStartExecutionRequest(ExecutionSetAntConfiguration executionSetAntConfiguration, AutomationTestAntConfiguration globalConfiguration) throws IOException {
        HttpPost post = new HttpPost(globalConfiguration.getProviderUrl() + API_PREFIX + "/executions");
        applyAuthorization(post, globalConfiguration);
        RunExecutionRequest runExecutionRequest = new RunExecutionRequest();
        runExecutionRequest.setName(executionSetAntConfiguration.getName());
        ExecutionSetConfiguration executionSetConfiguration = new ExecutionSetConfiguration();
        executionSetConfiguration.setProjectName(executionSetAntConfiguration.getProjectName());
        executionSetConfiguration.setRotations(executionSetAntConfiguration.getRotation());
        executionSetConfiguration.setPool(executionSetAntConfiguration.getPool());
        // The browser types are put into a new ArrayList before being handed to the DTO.
        executionSetConfiguration.setBrowserTypes(new ArrayList<>(executionSetAntConfiguration.getBrowserTypes()));
        executionSetConfiguration.setVideoCaption(executionSetAntConfiguration.isVideoCaption());
        executionSetConfiguration.setCallbackArgs(globalConfiguration.getCallbackArgs());
        executionSetConfiguration.setBuildNumber(globalConfiguration.getBuild());
        executionSetConfiguration.setDelay(globalConfiguration.getDelay());

        // Ant wrapper elements are unwrapped into the DTO types; the order of the configured
        // elements is kept.
        List<OverriddenDataSetField> replacements =
            executionSetAntConfiguration.getOverriddenDataTemplateFieldWrappers().stream()
                .map(OverriddenDataSetFieldWrapper::unwrap).collect(Collectors.toList());
        executionSetConfiguration.setDataTemplateFieldValueReplacements(replacements);

        List<DataSetSelection> dataSetSelections = executionSetAntConfiguration.getDataSetSelection().stream()
            .map(DataSetSelectionWrapper::unwrap).collect(Collectors.toList());

        executionSetConfiguration.setDataSetSelection(dataSetSelections);
        runExecutionRequest.setConfiguration(executionSetConfiguration);
        StringEntity entity;
        try {
            String jsonData = new ObjectMapper().writeValueAsString(runExecutionRequest);
            entity = new StringEntity(jsonData, "UTF-8");
        } catch (JsonProcessingException e) {
            // Serialization failures are turned into IOException so callers handle a single
            // checked exception type.
            throw new IOException("Unable to build start execution request. Message: " + e.getMessage(), e);
        }
        entity.setContentType("application/json");
        post.setEntity(entity);
        return post;
    }

    /**
     * Sends a request on a fresh client, logs the status and body, and maps a 200 or 201 JSON body
     * onto clazz; other statuses become a BuildException with a message chosen by
     * extractErrorMessage.
     */
    private <T> T executeRequest(HttpRequestBase request, Class<T> clazz) throws IOException {
        CloseableHttpClient client = HttpClientBuilder.create().build();
        out.println("------------------------------------------------------------");
        out.println("Executing " + request.getMethod() + " request " + request.getURI());
        CloseableHttpResponse httpResponse;
        try {
            httpResponse = client.execute(request);
        } catch (IOException e) {
            HttpClientUtils.closeQuietly(client);
            throw new IOException("Unable to execute request " + request.getURI().toString() + ". Message: " + e.getMessage(), e);
        }
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        out.println("Status: " + statusCode);
        HttpEntity responseEntity = httpResponse.getEntity();
        String content;
        try {
            // The body is read fully into a string before the response and client are closed, so
            // the later status check and JSON parsing work on the buffered text.
            content = IOUtils.toString(responseEntity.getContent(), "UTF-8");
        } catch (IOException e) {
            throw new IOException("Unable to read a response. Message: " + e.getMessage(), e);
        } finally {
            HttpClientUtils.closeQuietly(httpResponse);
            HttpClientUtils.closeQuietly(client);
        }
        out.println("Response: " + content);

        if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_CREATED) {
            String errorMessage = extractErrorMessage(statusCode, content);
            // BuildException is unchecked, so in the parallel loop it reaches the generic catch
            // and is logged with its stack trace.
            throw new BuildException(errorMessage);
        }

        try {
            return mapper.readValue(content, clazz);
        } catch (IOException e) {
            throw new IOException("Response content is not math to class='" + clazz + "', responce='" + content + "'.", e);
        }
    }

    /**
     * Posts the configured payload to the callback URL once per task run; a null or empty URL
     * skips the callback.
     */
    private void processCallback(AutomationTestAntConfiguration configuration) {
        String callbackUrl = configuration.getCallbackUrl();
        String payload = configuration.getPayload();
        if (callbackUrl == null || "".equals(callbackUrl)) {
            out.println("No callback configured.");
        } else {
            CloseableHttpClient httpClient = HttpClients.createDefault();
            HttpPost httpPost = new HttpPost(callbackUrl);
            try {
                httpPost.setEntity(new StringEntity(payload, "UTF-8"));
                HttpClientUtils.closeQuietly(httpClient.execute(httpPost));
            } catch (Exception e) {
                err.println("Error sending callback reason:" + e.getMessage());
                e.printStackTrace(err);
            } finally {
                HttpClientUtils.closeQuietly(httpClient);
            }
        }
    }

    private void applyAuthorization(HttpMessage httpMessage, AutomationTestAntConfiguration globalConfiguration) {
        // Builds an HTTP Basic credential from username:password, using the platform default
        // charset for the bytes.
        String encoding = Base64.getEncoder().encodeToString((globalConfiguration.getUsername() + ":" + globalConfiguration.getPassword()).getBytes());
        httpMessage.setHeader("Authorization", "Basic " + encoding);
    }

    /**
     * Turns a failed status into a readable message: 400 and 500 bodies are parsed as
     * ErrorResponse, 401 and 404 get fixed texts, and everything else falls back to Unknown error
     * plus the raw body.
     */
    private String extractErrorMessage(int statusCode, String content) {
        if (statusCode == HttpStatus.SC_BAD_REQUEST || statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
            ErrorResponse errorResponse;
            try {
                errorResponse = mapper.readValue(content, ErrorResponse.class);
            } catch (IOException e) {
                // A 400 or 500 body that is not valid ErrorResponse JSON is still shown in full.
                return "Unknown error. " + content;
            }
            return errorResponse.getMessage();
        } else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
            return "Bad credentials.";
        } else if (statusCode == HttpStatus.SC_NOT_FOUND) {
            return "Resource not found.";
        }
        return "Unknown error. " + content;
    }

    public void setErr(PrintStream err) {
        this.err = err;
    }

    public void setOut(PrintStream out) {
        this.out = out;
    }

    /**
     * Returns a new configuration instance without storing it; the task only holds a configuration
     * once addConfiguredConfiguration or setConfiguration is called.
     */
    public AutomationTestAntConfiguration createConfiguration() {
        return new AutomationTestAntConfiguration();
    }

    public void addConfiguredConfiguration(AutomationTestAntConfiguration configuration) {
        this.configuration = configuration;
    }

    public AutomationTestAntConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(AutomationTestAntConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Logs the effective settings before any request is sent; the password is left out, and a null
     * value prints as NA.
     */
    private void print(AutomationTestAntConfiguration configuration) {
        if (configuration == null) {
            out.println("Configuration is not specified");
            return;
        }
        out.println("HOST " + format(configuration.getProviderUrl()));
        out.println("USERNAME " + format(configuration.getUsername()));
        out.println("BUILD " + format(configuration.getBuild()));
        out.println("FORMAT " + format(configuration.getOutFormat()));
        out.println("DELAY " + format(configuration.getDelay()));
        out.println("TIMEOUT " + format(configuration.getTimeout()));
        out.println("CALLBACK URL " + format(configuration.getCallbackUrl()));
        out.println("CALLBACK PAYLOAD " + format(configuration.getPayload()));
        out.println("REPORT PATH " + format(configuration.getReportPath()));
        out.println("FUTURE DATE " + format(configuration.getFutureDate()));
        String setNames = configuration.getExecutionSetConfigurations().stream()
            .map(ExecutionSetAntConfiguration::getName).collect(Collectors.joining(","));
        out.println("SET NAMES " + setNames);
    }

    /**
     * Maps null to NA so that missing settings stay visible in the log.
     */
    private <T> String format(T object) {
        if (object == null) {
            return "NA";
        }
        return String.valueOf(object);
    }

}
