/*
 * Stand-in for the app's backend server (the real one cannot be had): a small HTTP server on
 * 127.0.0.1 that answers each command of an incoming batch with the command list kept for that
 * command's name in <name>.json beside this file, and records what it received.
 */
package com.telbero.android.stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Answers POSTed command batches {"cmds": [{"c", "p"}], "vars", "ver"} with a command collection
 * {"ver", "vars", "cmds"}. A command without a data file is answered with 404. "${baseUrl}" in a
 * data file stands for the server's own address, "${p.NAME}" for the command's parameter NAME.
 */
public final class BackendServer {

    /** The folder of this file in the source tree, where the data files lie. */
    public static final File DEFAULT_DATA_DIR = new File("stubs/com/telbero/android/stubs/backend");

    /** One received batch: its request headers (lower-case names) and its body. */
    public static final class Received {
        public final Map<String, String> headers;
        public final JSONObject batch;

        Received(Map<String, String> headers, JSONObject batch) {
            this.headers = headers;
            this.batch = batch;
        }
    }

    private final File dataDir;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private HttpServer server;

    public BackendServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, ending in "/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return getBaseUrl();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The batches received so far, in order. */
    public List<Received> getReceived() {
        synchronized (received) {
            return new ArrayList<Received>(received);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "only POST");
            return;
        }
        Map<String, String> headers = new TreeMap<String, String>();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey().toLowerCase(), String.join(",", header.getValue()));
        }
        JSONObject answer = new JSONObject();
        try {
            JSONObject batch = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            received.add(new Received(headers, batch));
            JSONArray commands = new JSONArray();
            JSONArray cmds = batch.getJSONArray("cmds");
            for (int i = 0; i < cmds.length(); i++) {
                JSONObject command = cmds.getJSONObject(i);
                String name = command.getString("c");
                File data = new File(dataDir, name + ".json");
                if (!data.isFile()) {
                    send(exchange, 404, "no answer kept for command '" + name + "'");
                    return;
                }
                String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
                JSONObject params = command.optJSONObject("p");
                for (java.util.Iterator<String> keys = params != null ? params.keys() : null; keys != null && keys.hasNext(); ) {
                    String key = keys.next();
                    // The value goes into the JSON text as the inside of a JSON string.
                    String quoted = JSONObject.quote(String.valueOf(params.get(key)));
                    text = text.replace("${p." + key + "}", quoted.substring(1, quoted.length() - 1));
                }
                JSONArray kept = new JSONArray(text.replace("${baseUrl}", getBaseUrl()));
                for (int j = 0; j < kept.length(); j++) {
                    commands.put(kept.get(j));
                }
            }
            answer.put("ver", batch.optString("ver", "2.0"));
            answer.put("vars", new JSONObject());
            answer.put("cmds", commands);
        } catch (Exception e) {
            send(exchange, 400, "bad batch: " + e);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The app keeps the device id an answer carries: a request without one is given one.
        if (!headers.containsKey("sg-device-id")) {
            exchange.getResponseHeaders().set("sg-device-id", UUID.randomUUID().toString());
        }
        send(exchange, 200, answer.toString());
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
