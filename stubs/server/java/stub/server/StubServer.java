/*
 * Stand-in for the store's server, which cannot be had here. A small HTTP server on loopback that
 * keeps the store's data in memory, loaded from seed.json, and does the work of each endpoint the
 * app calls. Each request is a POST of a JSON body to /{service}/{method} (or /{path}), or a GET
 * of a page; a refusal answers {"exception": ..., "code": ..., "msg": ..., "message": ...}, the
 * shape ApiException checks.
 * Codes it "sends" go to its log (System.out) and stay readable in sentCodes.
 * The app sends no user with its requests; as the real server knows the requester from its
 * session, here session.userId names the user of the last log-in (and session.token holds the
 * API token last issued).
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    /** One endpoint: reads the request body and the data, returns a reply (JsonElement, String or byte[] PNG). */
    public interface Endpoint {
        Object handle(JsonObject body, StubServer server) throws Exception;
    }

    /** A refusal the app shows: becomes the error reply. */
    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }

        public Refusal(String message) {
            this(500, message);
        }
    }

    public final JsonObject data;
    public final Map<String, String> sentCodes = new HashMap<>();
    public final JsonObject session = new JsonObject();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, String> pages = new HashMap<>();
    private HttpServer http;

    public StubServer() {
        data = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        StoreEndpoints.register(this);
        PlaceEndpoints.register(this);
        LoginEndpoints.register(this);
        SalesOrderEndpoints.register(this);
        GoodsInReturnEndpoints.register(this);
        CustomerAccountEndpoints.register(this);
        StockEndpoints.register(this);
        PolicyEndpoints.register(this);
        ReportEndpoints.register(this);
        GoodsInListEndpoints.register(this);
        RecycleEndpoints.register(this);
    }

    public void on(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** A plain HTML page answered to a GET of path. */
    public void page(String path, String html) {
        pages.put(path, html);
    }

    /** Starts on the loopback port (0: a free one) and returns the base URL. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Object reply;
        String type = "application/json; charset=utf-8";
        if ("GET".equals(exchange.getRequestMethod()) && pages.containsKey(path)) {
            reply = pages.get(path);
            type = "text/html; charset=utf-8";
        } else try {
            Endpoint endpoint = routes.get(path);
            if (endpoint == null) {
                throw new Refusal(404, "没有这个接口: " + path);
            }
            JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            synchronized (this) {
                reply = endpoint.handle(body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(), this);
            }
        } catch (Refusal r) {
            JsonObject error = new JsonObject();
            error.addProperty("exception", "ApiException");
            error.addProperty("code", String.valueOf(r.code));
            error.addProperty("msg", r.getMessage());
            error.addProperty("message", r.getMessage());
            reply = error;
        } catch (Exception e) {
            e.printStackTrace();
            reply = null;
        }
        byte[] bytes;
        int status = 200;
        if (reply instanceof byte[]) {
            bytes = (byte[]) reply;
            type = "image/png";
        } else if (reply == null) {
            status = 500;
            bytes = new byte[0];
        } else {
            bytes = (reply instanceof String ? (String) reply : new Gson().toJson(reply)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The element of data[array] whose field equals value, or null. */
    public JsonObject find(String array, String field, String value) {
        for (JsonElement e : data.getAsJsonArray(array)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The requester: the user of the last log-in. */
    public JsonObject requester() {
        return find("users", "userId", session.get("userId").getAsString());
    }

    /** A fresh id for a new row of data[array]. */
    public String newId(String array) {
        return String.valueOf(1000 + data.getAsJsonArray(array).size() + 1);
    }

    /** Runs by itself: java stub.server.StubServer [port]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println("stand-in server at " + new StubServer().start(port));
    }
}
