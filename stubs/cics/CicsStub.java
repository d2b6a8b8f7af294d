// Stand-in for a CICS region's HTTP entry (the URI map that MfCicsRpcConnector posts to): a small HTTP server on loopback
// with one program, which echoes the COMMAREA it receives. Not CICS: no transactions, no LINK, no COMMAREA limits.
// Start: java stubs/cics/CicsStub.java PORT URIMAP PROGRAM [USER:PASSWORD]
// GET /URIMAP answers 200 (the design-time connection test); POST /URIMAP takes the request header that CicsHeaderService
// composes (62 bytes for protocol version 2, else 188), reads the program name (EBCDIC, offset 8) and answers 200 with a
// header of the same size followed by the program's reply COMMAREA. An unknown program answers 404.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

public class CicsStub {
    private static final Charset EBCDIC = Charset.forName("cp037");
    private static final int PROGRAM_OFFSET = 8;
    private static final int PROGRAM_LENGTH = 8;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String uriMap = "/" + args[1].replaceFirst("^/", "");
        String program = args[2];
        String expectedAuthorization = args.length > 3
                ? "Basic " + Base64.getEncoder().encodeToString(args[3].getBytes(StandardCharsets.UTF_8)) : null;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(uriMap, exchange -> {
            try {
                if (expectedAuthorization != null
                        && !expectedAuthorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    send(exchange, 401, "not authorized".getBytes(StandardCharsets.UTF_8));
                } else if (exchange.getRequestMethod().equals("GET")) {
                    send(exchange, 200, "CICS stand-in ready".getBytes(StandardCharsets.UTF_8));
                } else if (exchange.getRequestMethod().equals("POST")) {
                    run(exchange, program);
                } else {
                    send(exchange, 405, new byte[0]);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("CICS stand-in listening on 127.0.0.1:" + port + uriMap + " with program " + program);
    }

    private static void run(HttpExchange exchange, String program) throws IOException {
        byte[] request = exchange.getRequestBody().readAllBytes();
        int headerSize = request.length > 1 && request[1] == 2 ? 62 : 188;
        if (request.length < headerSize) {
            send(exchange, 400, "request shorter than its header".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String called = new String(request, PROGRAM_OFFSET, PROGRAM_LENGTH, EBCDIC).trim();
        if (!called.equals(program)) {
            send(exchange, 404, ("program " + called + " not found").getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] reply = Arrays.copyOf(request, request.length);
        send(exchange, 200, reply);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }
}
