// Stand-in for the sign-in services of `ol login` (iam.type AUTH0 and IAM): a small HTTP server on loopback that checks
// user and password against a list given at start and answers a signed JWT carrying the user's full name. Not Auth0, not IAM.
// Start: java -cp "$(cat target/classpath.txt)" stubs/signin/SignInStub.java PORT USERS.json
// USERS.json: [{"username": "...", "password": "...", "fullname": "..."}]
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Base64;

public class SignInStub {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Base64.Encoder BASE64URL = Base64.getUrlEncoder().withoutPadding();
    private static final long LIFETIME_SECONDS = 86400;

    private final JsonNode users;
    private final byte[] key = new byte[32];

    SignInStub(JsonNode users) {
        this.users = users;
        new SecureRandom().nextBytes(key);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        SignInStub signIn = new SignInStub(MAPPER.readTree(new File(args[1])));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/oauth/token", exchange -> signIn.handle(exchange, true));
        server.createContext("/iam/auth/token", exchange -> signIn.handle(exchange, false));
        server.start();
        System.out.println("sign-in stand-in listening on 127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange, boolean auth0) throws IOException {
        try {
            if (!exchange.getRequestMethod().equals("POST")) {
                send(exchange, 405, MAPPER.createObjectNode().put("message", "POST only"));
                return;
            }
            // The body is read only as JSON, unlike Auth0, whose token endpoint also accepts
            // form-encoded bodies.
            JsonNode body = MAPPER.readTree(exchange.getRequestBody());
            if (auth0 && !"password".equals(body.path("grant_type").asText())) {
                send(exchange, 400, MAPPER.createObjectNode().put("error", "unsupported_grant_type")
                        .put("error_description", "Only the password grant is served."));
                return;
            }
            // Only username and password are checked here, and client_id, audience and scope are
            // ignored, unlike Auth0, whose token endpoint rejects a password grant that lacks a
            // known client_id.
            JsonNode user = find(body.path("username").asText(), body.path("password").asText());
            if (user == null && auth0) {
                send(exchange, 403, MAPPER.createObjectNode().put("error", "invalid_grant")
                        .put("error_description", "Wrong email or password."));
            } else if (user == null) {
                send(exchange, 403, MAPPER.createObjectNode().put("message", "Wrong username or password."));
            } else if (auth0) {
                send(exchange, 200, MAPPER.createObjectNode().put("access_token", token(user))
                        .put("token_type", "Bearer").put("expires_in", LIFETIME_SECONDS));
            } else {
                send(exchange, 200, MAPPER.createObjectNode().put("token", token(user)));
            }
        } catch (IOException | RuntimeException e) {
            send(exchange, 400, MAPPER.createObjectNode().put("message", String.valueOf(e.getMessage())));
        } finally {
            exchange.close();
        }
    }

    private JsonNode find(String username, String password) {
        for (JsonNode user : users) {
            if (user.path("username").asText().equals(username) && user.path("password").asText().equals(password)) {
                return user;
            }
        }
        return null;
    }

    private String token(JsonNode user) {
        long now = Instant.now().getEpochSecond();
        // The payload carries no iss or aud claim, unlike Auth0's JWT access tokens, which carry
        // both.
        ObjectNode payload = MAPPER.createObjectNode()
                .put("sub", user.path("username").asText())
                .put("https://ol.tenants/fullname", user.path("fullname").asText(user.path("username").asText()))
                .put("iat", now)
                .put("exp", now + LIFETIME_SECONDS);
        try {
            String unsigned = BASE64URL.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                    + "." + BASE64URL.encodeToString(MAPPER.writeValueAsBytes(payload));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return unsigned + "." + BASE64URL.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
