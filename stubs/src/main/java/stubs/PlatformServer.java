/*
 * Stand-in for the test-automation platform's server, which commands browsers on other machines
 * and is not rebuilt here. It answers the REST calls the Ant task makes, computing each answer from
 * what it was sent and from execution-sets.properties (the known sets and the status each one
 * completes with), and keeps and prints every payload posted to its callback receiver.
 */
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every request goes through handle, which routes on the path alone: /callback is taken without
 * the Basic credentials built in the constructor, and every other path must carry them or gets
 * 401. A POST to /api/v2/executions looks the set name up in the loaded properties, answers 400
 * for an unknown name, and otherwise gives the execution the next id from a counter that starts at
 * 1. Each project name gets one id the first time it is seen. Each status request increments the
 * execution's poll count before status reads it, so the first poll shows RUNNING and the second
 * shows COMPLETED. Report requests reuse status without counting as a poll.
 */
public class PlatformServer {

    private static final Pattern EXECUTION = Pattern.compile("/api/v2/executions/(\\d+)");
    private static final Pattern REPORT = Pattern.compile("/api/v1/executionService/reports/executions/(\\d+)/(html|json)");

    private final ObjectMapper mapper = new ObjectMapper();
    private final Properties executionSets = new Properties();
    private final Map<Long, Execution> executions = new ConcurrentHashMap<>();
    private final Map<String, Long> projectIds = new ConcurrentHashMap<>();
    private final AtomicLong executionIds = new AtomicLong();
    private final AtomicLong projectIdSequence = new AtomicLong();
    private final List<String> callbacks = new CopyOnWriteArrayList<>();
    private final String authorization;
    private final HttpServer server;

    /**
     * Listens on this machine only; port 0 takes a free port.
     */
    public PlatformServer(int port, String username, String password) throws IOException {
        try (InputStream in = PlatformServer.class.getResourceAsStream("execution-sets.properties")) {
            executionSets.load(in);
        }
        authorization = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("Usage: PlatformServer <port> <username> <password>");
            System.exit(2);
        }
        PlatformServer server = new PlatformServer(Integer.parseInt(args[0]), args[1], args[2]);
        server.start();
        System.out.println("Platform stand-in listening on http://localhost:" + server.getPort()
            + ", callback receiver at /callback, known sets " + server.executionSets);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Payloads posted to /callback, in the order they came.
     */
    public List<String> getCallbacks() {
        return callbacks;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            String path = exchange.getRequestURI().getPath();
            Matcher execution = EXECUTION.matcher(path);
            Matcher report = REPORT.matcher(path);
            if (path.equals("/callback")) {
                String payload = new String(body.readAllBytes(), StandardCharsets.UTF_8);
                callbacks.add(payload);
                System.out.println("Callback received: " + payload);
                send(exchange, 200, "text/plain", "OK");
            } else if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                sendMessage(exchange, 401, "Unauthorized");
            } else if (path.equals("/api/v2/executions") && "POST".equals(exchange.getRequestMethod())) {
                startExecution(exchange, mapper.readTree(body));
            } else if (execution.matches() && executions.containsKey(Long.valueOf(execution.group(1)))) {
                Execution found = executions.get(Long.valueOf(execution.group(1)));
                found.polls.incrementAndGet();
                send(exchange, 200, "application/json", mapper.writeValueAsString(status(found)));
            } else if (report.matches() && executions.containsKey(Long.valueOf(report.group(1)))) {
                Execution found = executions.get(Long.valueOf(report.group(1)));
                if (report.group(2).equals("json")) {
                    send(exchange, 200, "application/json", mapper.writeValueAsString(jsonReport(found)));
                } else {
                    send(exchange, 200, "text/html", htmlReport(found));
                }
            } else {
                sendMessage(exchange, 404, "Not found: " + path);
            }
        } finally {
            exchange.close();
        }
    }

    private void startExecution(HttpExchange exchange, JsonNode request) throws IOException {
        String name = request.path("name").asText();
        String status = executionSets.getProperty(name);
        if (status == null) {
            sendMessage(exchange, 400, "Execution set '" + name + "' is not found");
            return;
        }
        String projectName = request.path("configuration").path("projectName").textValue();
        Long projectId = projectName == null ? null : projectIds.computeIfAbsent(projectName, n -> projectIdSequence.incrementAndGet());
        Execution execution = new Execution(executionIds.incrementAndGet(), name, status, projectId, request);
        executions.put(execution.id, execution);
        ObjectNode answer = mapper.createObjectNode();
        answer.put("id", execution.id);
        answer.put("projectId", projectId);
        send(exchange, 201, "application/json", mapper.writeValueAsString(answer));
    }

    /**
     * RUNNING until the execution has been asked for once, then COMPLETED with the set's status.
     */
    private ObjectNode status(Execution execution) {
        boolean completed = execution.polls.get() > 1;
        ObjectNode status = mapper.createObjectNode();
        status.put("executionState", completed ? "COMPLETED" : "RUNNING");
        status.put("executionStatus", completed ? execution.status : null);
        return status;
    }

    private ObjectNode jsonReport(Execution execution) {
        ObjectNode report = mapper.createObjectNode();
        report.put("id", execution.id);
        report.put("name", execution.name);
        report.put("projectId", execution.projectId);
        report.setAll(status(execution));
        report.set("request", execution.request);
        return report;
    }

    private String htmlReport(Execution execution) throws IOException {
        ObjectNode status = status(execution);
        String request = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(execution.request)
            .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<html><body><h1>Execution " + execution.id + ": " + execution.name + "</h1>\n"
            + "<p>State: " + status.get("executionState").asText() + "</p>\n"
            + "<p>Status: " + status.get("executionStatus").asText() + "</p>\n"
            + "<pre>" + request + "</pre>\n</body></html>\n";
    }

    private void sendMessage(HttpExchange exchange, int code, String message) throws IOException {
        send(exchange, code, "application/json", mapper.writeValueAsString(mapper.createObjectNode().put("message", message)));
    }

    private static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static final class Execution {
        private final long id;
        private final String name;
        private final String status;
        private final Long projectId;
        private final JsonNode request;
        private final AtomicInteger polls = new AtomicInteger();

        private Execution(long id, String name, String status, Long projectId, JsonNode request) {
            this.id = id;
            this.name = name;
            this.status = status;
            this.projectId = projectId;
            this.request = request;
        }
    }
}
