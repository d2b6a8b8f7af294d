// Stand-in for the OL-HUB REST service that `ol` talks to (SdkHubService): a small HTTP server on loopback that keeps the
// pushed modules in memory and reads the hub's projects from a JSON file given at start. Not the real hub.
// Start: java -cp "$(cat target/classpath.txt)" stubs/hub/HubStub.java PORT PROJECTS.json
// PROJECTS.json: [{"name": "...", "description": "...", "modules": ["module-name", ...],
//                  "contracts": [{"name": "...", "methods": [MethodMetadata, ...]}]}]
// A pushed operation that comes without an id gets its operation's name as id: a contract's "operationsIds" and the
// "operationId" of its fieldMapping name operations so.
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HubStub {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Pattern MODULE_PATH = Pattern.compile("/api/v1/modules/([^/]+)/(clone|operations)");
    private static final Pattern PULL_PATH = Pattern.compile("/api/v1/projects/([^/]+)/pull");

    private final Map<String, ObjectNode> modules = new ConcurrentHashMap<>();
    private final Map<String, String> modifiedBy = new ConcurrentHashMap<>();
    private final Map<String, Instant> modifiedAt = new ConcurrentHashMap<>();
    private final ArrayNode projects;

    HubStub(ArrayNode projects) {
        this.projects = projects;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        ArrayNode projects = args.length > 1 ? (ArrayNode) MAPPER.readTree(new File(args[1])) : MAPPER.createArrayNode();
        HubStub hub = new HubStub(projects);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/", hub::handle);
        server.start();
        System.out.println("hub stand-in listening on 127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String user = user(exchange.getRequestHeaders().getFirst("Authorization"));
            if (user == null) {
                send(exchange, 401, error("missing bearer token"));
                return;
            }
            route(exchange, user);
        } catch (RuntimeException e) {
            send(exchange, 400, error(String.valueOf(e.getMessage())));
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, String user) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Matcher module = MODULE_PATH.matcher(path);
        Matcher pull = PULL_PATH.matcher(path);
        if (method.equals("GET") && path.equals("/api/v1/modules")) {
            ArrayNode list = MAPPER.createArrayNode();
            modules.keySet().stream().sorted().forEach(name -> list.add(moduleDto(name)));
            send(exchange, 200, MAPPER.createObjectNode().set("modules", list));
        } else if (method.equals("POST") && path.equals("/api/v1/modules")) {
            ObjectNode body = (ObjectNode) MAPPER.readTree(exchange.getRequestBody());
            store(body.get("name").asText(), body, user);
            send(exchange, 204, null);
        } else if (method.equals("GET") && module.matches() && module.group(2).equals("clone")) {
            ObjectNode stored = modules.get(module.group(1));
            send(exchange, stored == null ? 404 : 200, stored == null ? error("no module " + module.group(1)) : stored);
        } else if (method.equals("PUT") && module.matches() && module.group(2).equals("operations")) {
            ObjectNode stored = modules.get(module.group(1));
            if (stored == null) {
                send(exchange, 404, error("no module " + module.group(1)));
                return;
            }
            ObjectNode operation = (ObjectNode) MAPPER.readTree(exchange.getRequestBody());
            String name = operation.path("definition").path("name").asText();
            ArrayNode operations = MAPPER.createArrayNode();
            stored.withArray("operations").forEach(o -> {
                if (!o.path("definition").path("name").asText().equals(name)) {
                    operations.add(o);
                }
            });
            operations.add(operation);
            stored.set("operations", operations);
            store(module.group(1), stored, user);
            send(exchange, 204, null);
        } else if (method.equals("GET") && path.equals("/api/v1/projects")) {
            ArrayNode list = MAPPER.createArrayNode();
            projects.forEach(p -> list.add(projectDto(p)));
            send(exchange, 200, MAPPER.createObjectNode().set("projects", list));
        } else if (method.equals("GET") && pull.matches()) {
            pull(exchange, pull.group(1));
        } else {
            send(exchange, 404, error("no route " + method + " " + path));
        }
    }

    private void pull(HttpExchange exchange, String projectName) throws IOException {
        for (JsonNode project : projects) {
            if (!project.path("name").asText().equals(projectName)) {
                continue;
            }
            ArrayNode projectModules = MAPPER.createArrayNode();
            for (JsonNode name : project.path("modules")) {
                ObjectNode stored = modules.get(name.asText());
                if (stored == null) {
                    send(exchange, 409, error("module " + name.asText() + " was not pushed"));
                    return;
                }
                projectModules.add(stored);
            }
            ObjectNode body = MAPPER.createObjectNode();
            body.put("name", projectName);
            body.set("modules", projectModules);
            body.set("contracts", project.has("contracts") ? project.get("contracts") : MAPPER.createArrayNode());
            send(exchange, 200, body);
            return;
        }
        send(exchange, 404, error("no project " + projectName));
    }

    private void store(String name, ObjectNode module, String user) {
        // The hub gives each operation without an id its operation's name as id, so a projects file can name it.
        module.withArray("operations").forEach(o -> {
            if (o.path("id").isNull() || o.path("id").isMissingNode()) {
                ((ObjectNode) o).put("id", o.path("definition").path("name").asText());
            }
        });
        modules.put(name, module);
        modifiedBy.put(name, user);
        modifiedAt.put(name, Instant.now());
    }

    private ObjectNode moduleDto(String name) {
        ObjectNode module = modules.get(name);
        ObjectNode dto = MAPPER.createObjectNode();
        dto.put("id", UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString());
        dto.put("name", name);
        dto.put("modifiedAt", modifiedAt.get(name).toString());
        dto.put("modifiedBy", modifiedBy.get(name));
        dto.put("displayName", name);
        dto.put("description", module.path("config").path("connectorName").asText());
        dto.put("numOfOperations", module.path("operations").size());
        int usedBy = 0;
        for (JsonNode project : projects) {
            for (JsonNode moduleName : project.path("modules")) {
                usedBy += moduleName.asText().equals(name) ? 1 : 0;
            }
        }
        dto.put("numOfProjects", usedBy);
        dto.put("dataSourceType", module.path("type").asText());
        return dto;
    }

    private ObjectNode projectDto(JsonNode project) {
        String name = project.path("name").asText();
        int operations = 0;
        for (JsonNode moduleName : project.path("modules")) {
            ObjectNode module = modules.get(moduleName.asText());
            operations += module == null ? 0 : module.path("operations").size();
        }
        ObjectNode dto = MAPPER.createObjectNode();
        dto.put("id", UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString());
        dto.put("name", name);
        dto.put("displayName", name);
        dto.put("description", project.path("description").asText());
        dto.put("numOfContracts", project.path("contracts").size());
        dto.put("numOfModules", project.path("modules").size());
        dto.put("numOfOperations", operations);
        return dto;
    }

    // The bearer token's payload names the user (claim https://ol.tenants/fullname); null when there is no bearer token.
    private static String user(String authorization) {
        if (authorization == null || !authorization.toLowerCase().startsWith("bearer ")) {
            return null;
        }
        String[] parts = authorization.substring(7).trim().split("\\.");
        try {
            JsonNode payload = MAPPER.readTree(Base64.getUrlDecoder().decode(parts[1]));
            return payload.path("https://ol.tenants/fullname").asText("unknown");
        } catch (IOException | RuntimeException e) {
            return parts[0].isEmpty() ? null : "unknown";
        }
    }

    private static ObjectNode error(String message) {
        return MAPPER.createObjectNode().put("message", message);
    }

    private static void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
