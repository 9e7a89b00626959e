/*
 * Calls the Subject7 REST API over HTTP to start an execution, read its state and download its
 * report. Each call builds a URI from the configured host and attaches the one authorization
 * header chosen at construction from the credential type. It then passes the response to
 * handleResponse, which logs it and returns a parsed DTO or the raw text, or throws
 * Subject7ApiException with a message chosen by status code. The same ObjectMapper writes request
 * bodies and reads responses and error bodies.
 */
package com.cyvavan.jenkins.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvavan.api.dto.CloudRunResponse;
import com.cyvavan.api.dto.ErrorResponse;
import com.cyvavan.api.dto.ExecutionResponse;
import com.cyvavan.api.dto.RunExecutionRequest;
import com.cyvavan.jenkins.credentials.Subject7ApiKeyCredentials;
import com.cyvavan.jenkins.credentials.Subject7BasicCredentials;
import com.cyvavan.jenkins.credentials.Subject7Credentials;

import java.io.IOException;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class Subject7ApiClient {
    private final HttpClient client;
    private final ObjectMapper objectMapper;
    private final String host;
    /**
     * Built once from the credentials and reused on every request.
     */
    private final Header authorizationHeader;
    private final PrintStream logger;

    public CloudRunResponse startExecution(RunExecutionRequest runExecutionRequest) throws URISyntaxException, IOException, Subject7ApiException {
        // setPath replaces any path already present in the host URL, so the API path always starts
        // at the host root.
        URI uri = new URIBuilder(host)
                .setPath("/api/v2/executions")
                .build();

        final String requestJson = objectMapper.writeValueAsString(runExecutionRequest);

        // The entity is marked as JSON so the body is sent with that content type.
        StringEntity requestEntity = new StringEntity(requestJson, StandardCharsets.UTF_8) {
            {
                setContentType(ContentType.APPLICATION_JSON.toString());
            }
        };

        HttpPost request = new HttpPost(uri) {
            {
                setHeader(authorizationHeader);
                setEntity(requestEntity);
            }
        };

        HttpResponse response = client.execute(request);

        // The body of a successful response is read as a CloudRunResponse, whose id the executor
        // uses for polling.
        return handleResponse(response, CloudRunResponse.class);
    }

    public ExecutionResponse getExecution(Long executionId) throws URISyntaxException, IOException, Subject7ApiException {
        // setPathSegments encodes each segment separately, so the id becomes its own path element;
        // for example, id 42 gives /api/v2/executions/42.
        URI uri = new URIBuilder(host)
                .setPathSegments("api", "v2", "executions", String.valueOf(executionId))
                .build();

        HttpGet request = new HttpGet(uri) {
            {
                setHeader(authorizationHeader);
            }
        };

        HttpResponse response = client.execute(request);
        return handleResponse(response, ExecutionResponse.class);
    }

    public String getExecutionReport(Long executionId, String reportFormat) throws URISyntaxException, IOException, Subject7ApiException {
        // The report uses the v1 path, with the format extension as the last segment; for example,
        // id 42 and html give /api/v1/executionService/reports/executions/42/html.
        URI uri = new URIBuilder(host)
                .setPathSegments("api", "v1", "executionService", "reports", "executions", String.valueOf(executionId), reportFormat)
                .build();

        HttpGet request = new HttpGet(uri) {
            {
                setHeader(authorizationHeader);
            }
        };

        HttpResponse response = client.execute(request);
        // Passing String.class makes handleResponse return the body text without parsing it.
        return handleResponse(response, String.class);
    }

    /**
     * The whole body is read as UTF-8 before the status is checked, so it
     * is logged even on failure. Only 200 and 201 count as success.
     */
    private <T> T handleResponse(HttpResponse response, Class<T> responseClass) throws IOException, Subject7ApiException {
        int statusCode = response.getStatusLine().getStatusCode();
        logger.println("Status: " + statusCode);

        HttpEntity responseEntity = response.getEntity();
        String responseJson = IOUtils.toString(responseEntity.getContent(), StandardCharsets.UTF_8);

        logger.println("Response: " + responseJson);

        // Any other status is an error, including other 2xx codes such as 204.
        if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_CREATED) {
            String errorMessage = extractErrorMessage(statusCode, responseJson, objectMapper);
            throw new Subject7ApiException(errorMessage);
        }

        // String targets skip Jackson, so non-JSON bodies such as HTML reports come back as they
        // are.
        if (String.class.equals(responseClass)) {
            return (T) responseJson;
        }

        return objectMapper.readValue(responseJson, responseClass);
    }

    private static String extractErrorMessage(int statusCode, String content, ObjectMapper objectMapper) throws JsonProcessingException {
        // Only 400 and 500 bodies are parsed as ErrorResponse. If such a body is not valid JSON,
        // the Jackson parse exception propagates instead of a Subject7ApiException.
        if (statusCode == HttpStatus.SC_BAD_REQUEST || statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
            ErrorResponse errorResponse = objectMapper.readValue(content, ErrorResponse.class);
            return errorResponse.getMessage();
        }

        if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
            return "Bad credentials.";
        }

        if (statusCode == HttpStatus.SC_NOT_FOUND) {
            return "Resource not found.";
        }

        // Any other status keeps the raw body in the message so the server's reply is still
        // visible.
        return "Unknown error. " + content;
    }

    private static Header buildAuthorizationHeader(Subject7Credentials credentials) {
        if (credentials instanceof Subject7BasicCredentials) {
            Subject7BasicCredentials basicCredentials = (Subject7BasicCredentials) credentials;
            // Basic auth joins username and password with a colon and Base64-encodes the UTF-8
            // bytes; for example, user and pw give the header value Basic dXNlcjpwdw==.
            String usernamePassword = basicCredentials.getUsername() + ":" + basicCredentials.getPassword().getPlainText();
            byte[] usernamePasswordBytes = usernamePassword.getBytes(StandardCharsets.UTF_8);
            String basicToken = Base64.getEncoder().encodeToString(usernamePasswordBytes);

            return new BasicHeader("Authorization", "Basic " + basicToken);
        }

        if (credentials instanceof Subject7ApiKeyCredentials) {
            Subject7ApiKeyCredentials apiKeyCredentials = (Subject7ApiKeyCredentials) credentials;
            // API key credentials send the plain key in an X-API-KEY header.
            return new BasicHeader("X-API-KEY", apiKeyCredentials.getApikey().getPlainText());
        }

        // Credentials of any other type produce no header object.
        return null;
    }

    public static Subject7ApiClient create(HttpClient client,
                                           ObjectMapper objectMapper,
                                           String host,
                                           Subject7Credentials credentials,
                                           PrintStream logger) {
        // The header is derived here, so the credentials are read only once per client.
        return create(client, objectMapper, host, buildAuthorizationHeader(credentials), logger);
    }

    private Subject7ApiClient(HttpClient client,
                              ObjectMapper objectMapper,
                              String host,
                              Header authorizationHeader,
                              PrintStream logger) {
        this.client = client;
        this.objectMapper = objectMapper;
        this.host = host;
        this.authorizationHeader = authorizationHeader;
        this.logger = logger;
    }

    private static Subject7ApiClient create(HttpClient client,
                                            ObjectMapper objectMapper,
                                            String host,
                                            Header authorizationHeader,
                                            PrintStream logger) {
        return new Subject7ApiClient(client, objectMapper, host, authorizationHeader, logger);
    }
}
