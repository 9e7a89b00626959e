/*
 * Runs a batch of Subject7 execution requests concurrently and writes one report file per
 * execution. execute spreads the requests over a parallel stream and collects their failures, then
 * fires the callback once all of them are done before deciding whether to throw. runExecution
 * starts an execution through the API client. In sync mode it polls with waitExecutionCompletion
 * and downloads the report; in async mode it writes a link or message instead. It fails after the
 * file is written if the final status is an error. All settings are fixed at construction through
 * create.
 */
package com.cyvavan.jenkins.core;

import com.cyvavan.api.dto.CloudRunResponse;
import com.cyvavan.api.dto.ExecutionResponse;
import com.cyvavan.api.dto.RunExecutionRequest;
import com.cyvavan.jenkins.ReportFormat;
import com.cyvavan.jenkins.Subject7StepExecutorException;
import com.cyvavan.proof.execution.model.ExecutionState;
import com.cyvavan.proof.execution.model.ExecutionStatus;

import java.io.IOException;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;

public class Subject7StepExecutor {
    /**
     * Upper bound on the polling interval; shorter timeouts poll at a fifth of the timeout
     * instead.
     */
    private static final Duration INTERVAL_THRESHOLD = Duration.ofSeconds(20);
    /**
     * States that stop polling; any other state, or a missing one, means the execution is still
     * running.
     */
    private static final Set<ExecutionState> FINAL_STATES = new HashSet<ExecutionState>() {
        {
            add(ExecutionState.COMPLETED);
            add(ExecutionState.ERROR);
            add(ExecutionState.CANCELLED);
            add(ExecutionState.NONE);
            add(ExecutionState.GATEWAY_DENIED);
        }
    };

    /**
     * Statuses that make a synchronous run fail after its report has been saved.
     */
    private static final Set<ExecutionStatus> ERROR_STATUSES = new HashSet<ExecutionStatus>() {
        {
            add(ExecutionStatus.FAIL);
            add(ExecutionStatus.ERROR);
            add(ExecutionStatus.NA);
        }
    };

    /**
     * Timestamp pattern for report file names; it uses dashes only, with no colons or spaces.
     */
    private static final String REPORT_DATE_FORMAT = "yyyy-MM-dd-HH-mm-ss";

    private final Subject7ApiClient apiClient;
    private final CallbackClient callbackClient;
    private final List<RunExecutionRequest> requests;
    private final String host;
    private final Path reportDirectoryPath;
    private final ReportFormat reportFormat;
    private final Duration timeout;
    private final boolean sync;
    private final boolean continueOnError;
    private final PrintStream logger;

    public void execute() throws Subject7StepExecutorException {
        // Synchronized because worker threads of the parallel stream add to it at the same time.
        final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<>());
        requests.stream()
                .parallel()
                .forEach(request -> {
                    // Each request is caught on its own, so one failure does not stop the others
                    // from running.
                    try {
                        runExecution(request);
                    } catch (Exception e) {
                        e.printStackTrace(logger);
                        exceptions.add(e);
                    }
                });

        // The callback fires once, after every request has ended, whether or not any failed.
        callbackClient.invokeCallbackRequest();

        if (!exceptions.isEmpty()) {
            String errorMessages = exceptions.stream()
                    .map(Throwable::getMessage)
                    .collect(Collectors.joining(", "));

            // Without continueOnError the combined exception is thrown; otherwise the joined
            // messages are only logged.
            if (!continueOnError) {
                throw new Subject7StepExecutorException(exceptions);
            }

            logger.println(errorMessages);
            logger.println("Option continueOnError is enabled, errors were ignored.");
        }
    }

    private void runExecution(RunExecutionRequest executionRequest) throws Exception {
        // The execution id from the start response drives polling, the report request and the file
        // name.
        CloudRunResponse cloudRunResponse = apiClient.startExecution(executionRequest);
        Long executionId = cloudRunResponse.getId();
        String executionSetName = executionRequest.getName();

        String report;
        // Stays null in async mode, where no status is fetched.
        ExecutionStatus executionStatus = null;
        if (sync) {
            ExecutionResponse executionResponse = waitExecutionCompletion(executionId, executionSetName);
            executionStatus = executionResponse.getExecutionStatus();
            // The report is fetched only after a final state has been reached.
            report = apiClient.getExecutionReport(executionId, reportFormat.getExtension());
        } else {
            Long projectId = cloudRunResponse.getProjectId();
            if (projectId != null) {
                // Each %% in the format gives a literal %, producing an encoded query such as
                // host/#/executions?q=id%20=%2042%20AND%20project_id%20=%207 for execution 42 in
                // project 7.
                String executionUrl = String.format("%s/#/executions?q=id%%20=%%20%d%%20AND%%20project_id%%20=%%20%d", host, executionId, projectId);
                report = executionUrl;
                logger.println("Execution status link is " + executionUrl);
            } else {
                // Without a project id no link can be built, so a plain message is written
                // instead.
                report = "Async mode is enabled. Please use Subject7 platform to see the results. Execution Set name=" +
                        executionSetName + " and execution id=" + executionId;
            }
        }

        // In async mode the file holds the link or message but still gets the report format's
        // extension; for example, report_42_Smoke_<timestamp>.html. The set name goes into the
        // file name as it is.
        String reportFileName = "report_" + executionId + "_" +
                executionSetName + "_" +
                DateTimeFormatter.ofPattern(REPORT_DATE_FORMAT).format(LocalDateTime.now()) +
                "." + reportFormat.getExtension();

        Path reportPath = Paths.get(reportDirectoryPath.toString(), reportFileName);

        try {
            FileUtils.writeStringToFile(reportPath.toFile(), report, Charset.defaultCharset());
        } catch (IOException e) {
            throw new IOException("Unable to write report file " + reportPath, e);
        }

        // Checked after writing, so a failed execution still leaves its report on disk.
        if (sync && ERROR_STATUSES.contains(executionStatus)) {
            throw new Exception("Execution '" + executionId + "' for set '" + executionSetName + "' failed, status='" + executionStatus + "'");
        }
    }

    private ExecutionResponse waitExecutionCompletion(Long executionId, String executionSetName) throws IOException, TimeoutException, InterruptedException, URISyntaxException, Subject7ApiException {
        // Polls every fifth of the timeout, capped at 20 seconds; for example, a 60 s timeout
        // gives 12 s and a 300 s timeout gives 20 s.
        Duration intervalCandidate = timeout.dividedBy(5);
        Duration interval = intervalCandidate.compareTo(INTERVAL_THRESHOLD) > 0 ? INTERVAL_THRESHOLD : intervalCandidate;
        logger.println("Checking execution. Interval=" + interval.toMillis() + "ms");
        ExecutionState executionState;
        ExecutionResponse executionResponse;
        LocalDateTime start = LocalDateTime.now();
        do {
            LocalDateTime now = LocalDateTime.now();
            Duration timeSpent = Duration.between(start, now);
            // The timeout is checked before each sleep, so the total wait can exceed it by up to
            // one interval plus the request time.
            if (timeSpent.compareTo(timeout) > 0) {
                throw new TimeoutException("Execution '" + executionId + "' for set '" + executionSetName + "' failed by timeout");
            }

            logger.println("Waiting " + interval.toMillis() + "ms ....");
            Thread.sleep(interval.toMillis());

            executionResponse = apiClient.getExecution(executionId);
            // A null state counts as unfinished, so polling goes on until a final state appears or
            // the timeout is hit.
            executionState = executionResponse.getExecutionState();

        } while (executionState == null || !FINAL_STATES.contains(executionState));

        return executionResponse;
    }

    private Subject7StepExecutor(Subject7ApiClient apiClient,
                                 CallbackClient callbackClient, List<RunExecutionRequest> requests,
                                 String host,
                                 Path reportDirectoryPath,
                                 ReportFormat reportFormat,
                                 Duration timeout,
                                 boolean sync,
                                 boolean continueOnError,
                                 PrintStream logger) {
        this.apiClient = apiClient;
        this.callbackClient = callbackClient;
        this.requests = requests;
        this.host = host;
        this.reportDirectoryPath = reportDirectoryPath;
        this.reportFormat = reportFormat;
        this.timeout = timeout;
        this.sync = sync;
        this.continueOnError = continueOnError;
        this.logger = logger;
    }

    public static Subject7StepExecutor create(Subject7ApiClient apiClient,
                                              CallbackClient callbackClient,
                                              List<RunExecutionRequest> requests,
                                              String host,
                                              Path reportDirectoryPath,
                                              ReportFormat reportFormat,
                                              Duration timeout,
                                              boolean sync,
                                              boolean continueOnError,
                                              PrintStream logger) {
        return new Subject7StepExecutor(
                apiClient,
                callbackClient,
                requests,
                host,
                reportDirectoryPath,
                reportFormat,
                timeout,
                sync,
                continueOnError,
                logger);
    }
}
