/*
 * Stand-in for the ad server, which can't be had here; tests start it on 127.0.0.1 at a free port.
 * GET /token/ issues a new token and remembers it as the latest. A request carrying the "token"
 * header with any other token gets 401. Any other request gets 200 and a JSON body telling back
 * what it received: method, path, query, Content-Type and body.
 */
package adserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AdServerStub implements AutoCloseable {

    private final Gson gson = new Gson();
    private final HttpServer server;
    private volatile String latestToken;

    public AdServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(final HttpExchange exchange) throws IOException {
        final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        final String token = exchange.getRequestHeaders().getFirst("token");
        if ("/token/".equals(exchange.getRequestURI().getPath())) {
            latestToken = UUID.randomUUID().toString();
            respond(exchange, 200, gson.toJson(Collections.singletonMap("token", latestToken)));
        } else if (token != null && !token.equals(latestToken)) {
            respond(exchange, 401, gson.toJson(Collections.singletonMap("error", "stale token")));
        } else {
            final Map<String, String> received = new LinkedHashMap<>();
            received.put("method", exchange.getRequestMethod());
            received.put("path", exchange.getRequestURI().getPath());
            received.put("query", exchange.getRequestURI().getRawQuery());
            received.put("contentType", exchange.getRequestHeaders().getFirst("Content-Type"));
            received.put("body", body);
            respond(exchange, 200, gson.toJson(received));
        }
    }

    private void respond(final HttpExchange exchange, final int status, final String json) throws IOException {
        final byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
