/*
 * Stand-in for the app's backend, which can't be had here: a small working replacement that
 * serves every endpoint the app calls over HTTPS on 127.0.0.1:443 (the placeholder hosts point
 * there through stubs/hosts), keeps its data in in-memory tables, and answers {code, desc, data[]}
 * computed from what was stored. The endpoints of each part of the app are in the *Endpoints
 * classes beside this one.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    /** One endpoint: the request's query and form parameters in, the JSON answer out. */
    public interface Endpoint {
        JSONObject handle(Map<String, String> params) throws JSONException;
    }

    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();
    private static final Map<String, List<JSONObject>> TABLES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final AtomicLong REQUESTS = new AtomicLong();
    private static HttpsServer server;

    private Backend() {
    }

    /** Starts the server once per JVM, with the key store that the build made (the trust store). */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        ConfigEndpoints.register();
        UserEndpoints.register();
        MineEndpoints.register();
        HomeEndpoints.register();
        RoomListEndpoints.register();
        InRoomEndpoints.register();
        MessageEndpoints.register();

        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        // Listens where the hosts file sends the app's server names (127.0.0.1 in stubs/hosts).
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("server.example"), 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        s.createContext("/", Backend::serve);
        s.start();
        server = s;
        reset();
    }

    /** Empties every table and loads the data file again. */
    public static synchronized void reset() throws Exception {
        TABLES.clear();
        ConfigEndpoints.load();
    }

    /** The rows of one table, created empty on first use; callers synchronize on it. */
    public static List<JSONObject> table(String name) {
        return TABLES.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** How many requests the server has answered so far. */
    public static long requests() {
        return REQUESTS.get();
    }

    static void register(String path, Endpoint endpoint) {
        ENDPOINTS.put(path, endpoint);
    }

    static String newObjectId() {
        return String.format("obj%08d", NEXT_ID.getAndIncrement());
    }

    static JSONObject answer(int code, String desc, JSONArray data) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("desc", desc);
        result.put("data", data == null ? new JSONArray() : data);
        return result;
    }

    /** The rows of a table whose field equals the value, in stored order. */
    public static List<JSONObject> where(String table, String field, String value) {
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> all = table(table);
        synchronized (all) {
            for (JSONObject row : all) {
                if (value != null && value.equals(row.optString(field, null))) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** One page of rows: startnum counts from 0 or 1 as the caller pages, size rows a page. */
    static JSONArray page(List<JSONObject> rows, int start, int size) {
        JSONArray data = new JSONArray();
        for (int i = Math.max(start, 0); i < rows.size() && data.length() < size; i++) {
            data.put(rows.get(i));
        }
        return data;
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
    }

    private static void serve(HttpExchange exchange) {
        try {
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            parse(body.toString(StandardCharsets.UTF_8.name()), params);

            Endpoint endpoint = ENDPOINTS.get(exchange.getRequestURI().getPath());
            int status = 200;
            String text;
            if (endpoint == null) {
                status = 404;
                text = answer(404, "no such endpoint", null).toString();
            } else {
                text = endpoint.handle(params).toString();
            }
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the client is gone
            }
        } finally {
            REQUESTS.incrementAndGet();
            exchange.close();
        }
    }

    private static void parse(String query, Map<String, String> params) throws Exception {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}
