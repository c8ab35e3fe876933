/*
 * Stand-in for the app's back end (its servers can't be had): one in-process HTTP server that
 * answers every host the code calls. The JVM's http.proxyHost/http.proxyPort point at it, so each
 * request arrives with its full URL; it dispatches on the method name at the end of the path.
 * Data lives in memory, seeded from seed.json beside this file. Uploaded files are kept and served.
 */
package net.dalravo.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackEnd {

    /** One endpoint: returns a JSON element, or a String sent as it is. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    public static class Request {
        public String host;
        public String path;
        public String method;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();

        public String get(String name) {
            return params.get(name);
        }

        public int getInt(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
        }
    }

    public static final Gson GSON = new Gson();

    /** All data, seeded from seed.json; endpoints read and change it. */
    public final JsonObject data;
    public final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private HttpServer server;
    private int nextId = 100000;

    public BackEnd() {
        InputStream in = BackEnd.class.getResourceAsStream("seed.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        Accounts.register(this);
        Articles.register(this);
        Circle.register(this);
        Find.register(this);
        Settings.register(this);
        Garden.register(this);
        Contacts.register(this);
        PrivateMessages.register(this);
        Notices.register(this);
        Messages.register(this);
        Recipes.register(this);
    }

    public void on(String method, Endpoint endpoint) {
        endpoints.put(method, endpoint);
    }

    /** Starts on a free port of this machine and points the JVM's HTTP proxy at it. */
    public BackEnd start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    public synchronized int newId() {
        return nextId++;
    }

    public JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first row of a table whose field equals the value, or null. */
    public JsonObject find(String table, String field, Object value) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && row.get(field).getAsString().equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** The envelope the app reads: ErrorCode, ErrorInfo, commonreturn and data. */
    public static JsonObject reply(int errorCode, String errorInfo, Object commonValue, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("ErrorCode", errorCode);
        o.addProperty("ErrorInfo", errorInfo);
        JsonObject common = new JsonObject();
        common.addProperty("boolvalue", errorCode == 0);
        if (commonValue instanceof Number) {
            common.addProperty("intvalue", (Number) commonValue);
        } else if (commonValue != null) {
            common.addProperty("stringvalue", commonValue.toString());
        }
        o.add("commonreturn", common);
        if (data != null) {
            o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return o;
    }

    public static JsonObject ok(Object data) {
        return reply(0, "", null, data);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Request request = read(exchange);
            String path = request.path;
            if (path.contains("/upload/")) {
                String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("@.*$", "");
                body = uploads.get(name);
                String guessed = URLConnection.guessContentTypeFromName(name);
                type = guessed == null ? "application/octet-stream" : guessed;
                if (body == null) {
                    status = 404;
                    body = new byte[0];
                }
            } else {
                String name = path.substring(path.lastIndexOf('/') + 1);
                Endpoint endpoint = endpoints.get(name);
                if (endpoint == null) {
                    status = 404;
                    body = ("no endpoint " + name).getBytes(StandardCharsets.UTF_8);
                } else {
                    Object answer;
                    synchronized (this) {
                        answer = endpoint.answer(request);
                    }
                    body = (answer instanceof String ? (String) answer : GSON.toJson(answer))
                            .getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Keeps an uploaded file under a new id with its own extension and gives the URL it is served back under. */
    public String store(byte[] file, String fileName) {
        String name = newId() + (fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
        uploads.put(name, file);
        return "http://files.school.example/upload/" + name;
    }

    private Request read(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        r.path = exchange.getRequestURI().getPath();
        r.host = exchange.getRequestURI().getHost();
        if (r.host == null) {
            r.host = exchange.getRequestHeaders().getFirst("Host");
        }
        parseQuery(exchange.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            Multipart.parse(body, contentType.substring(contentType.indexOf("boundary=") + 9), r);
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
