/*
 * Sends one optional HTTP POST with a fixed payload once a run is done, and logs rather than
 * throws when that fails. Instances are built through create, and all fields are fixed at
 * construction.
 */
package com.cyvavan.jenkins.core;

import java.io.PrintStream;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.entity.StringEntity;

public class CallbackClient {
    private final HttpClient client;
    private final String callbackUrl;
    private final String payload;
    private final PrintStream logger;

    public void invokeCallbackRequest() {
        // A null or empty URL skips the request altogether.
        if (StringUtils.isEmpty(callbackUrl)) {
            logger.println("No callback configured.");
            return;
        }

        try {
            HttpPost httpPost = new HttpPost(callbackUrl);
            // The payload is sent as a UTF-8 string body.
            httpPost.setEntity(new StringEntity(payload, "UTF-8"));
            // The response is closed at once because its content is not used.
            HttpClientUtils.closeQuietly(client.execute(httpPost));
        } catch (Exception e) {
            logger.println("Error sending callback reason:" + e.getMessage());
            e.printStackTrace(logger);
        }
    }

    private CallbackClient(HttpClient client, String callbackUrl, String payload, PrintStream logger) {
        this.client = client;
        this.callbackUrl = callbackUrl;
        this.payload = payload;
        this.logger = logger;
    }

    public static CallbackClient create(HttpClient client, String callbackUrl, String payload, PrintStream logger) {
        return new CallbackClient(client, callbackUrl, payload, logger);
    }
}
