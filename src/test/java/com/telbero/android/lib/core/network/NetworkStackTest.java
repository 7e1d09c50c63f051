/*
 * Runs two HTTP paths against a small HttpServer on the loopback address: Volley's BasicNetwork
 * wrapped around an OkHttpStack, and the okhttp package's OkHttpStack, which is built from a URL.
 * Both share one OkHttpClient. Each test gets a fresh server from startServer, and stopServer
 * closes it. The handler's answer depends on the path, a per-test hit counter and the
 * If-None-Match header. Calls that could block or loop are run through within10s, which bounds
 * them at ten seconds.
 */
package com.telbero.android.lib.core.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.sun.net.httpserver.HttpServer;
import com.telbero.android.lib.core.network.http.BasicNetwork;
import com.telbero.android.lib.core.network.http.OkHttpStack;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Volley network (BasicNetwork over OkHttpStack) and the API stack against a local server:
 * /a redirects to b, /loop to itself, /flip answers 303 then 200 in turn, an If-None-Match of e1
 * gets 304, anything else 200 with the request method as body.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStackTest {

    private HttpServer server;
    /**
     * Ends with "/" so paths are appended directly; the handler reads it at request time, so
     * setting it after start is early enough.
     */
    private String base;
    /**
     * Counts /flip hits in this test: odd counts (1, 3, 5, 7) answer 303 and even counts answer
     * 200.
     */
    private final AtomicInteger flips = new AtomicInteger();
    private final OkHttpClient client = new OkHttpClient();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The "/" context catches every path, so one handler decides all answers.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int code = 200;
            // 307 keeps the method and body on the follow-up, unlike 303.
            if (path.equals("/a") || path.equals("/loop")) {
                code = 307;
                // /a gets the relative "b", which resolves to base + "b"; /loop points at its own
                // absolute URL, so following it never ends.
                exchange.getResponseHeaders().add("Location", path.equals("/a") ? "b" : base + "loop");
            } else if (path.equals("/flip") && flips.incrementAndGet() % 2 == 1) {
                code = 303;
            } else if ("e1".equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                // Reached only when no branch above matched, so /a, /loop and an odd /flip hit
                // never answer 304.
                code = 304;
            }
            // The body echoes the request method, so a test can tell which method reached the
            // server.
            byte[] data = exchange.getRequestMethod().getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body, which a 304 must not carry; other codes get a fixed
            // length.
            exchange.sendResponseHeaders(code, code == 304 ? -1 : data.length);
            if (code != 304) {
                exchange.getResponseBody().write(data);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static StringRequest request(int method, String url) {
        // No listeners are given; the tests call performRequest directly and read the returned
        // NetworkResponse.
        return new StringRequest(method, url, null, null);
    }

    /** Runs call on a daemon thread, so a call that never ends fails the test instead of hanging. */
    private static <T> T within10s(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        // Throws TimeoutException after ten seconds; the daemon thread cannot keep the JVM alive
        // after that.
        return task.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void volleyRequestsAreRedirectedPerRequestValidatedKeepTheirMethodAndFailOnRefusal() throws Exception {
        BasicNetwork network = new BasicNetwork(new OkHttpStack(client));
        // Each GET must end at 200, even on the hits whose count is odd and that get 303 first.
        for (int i = 0; i < 4; i++) {
            assertEquals(200, network.performRequest(request(Request.Method.GET, base + "flip")).statusCode);
        }
        StringRequest cached = request(Request.Method.GET, base + "page");
        Cache.Entry entry = new Cache.Entry();
        // The etag makes the network send If-None-Match: e1, which the server answers with 304 on
        // any plain path.
        entry.etag = "e1";
        entry.data = new byte[]{7};
        cached.setCacheEntry(entry);
        NetworkResponse notModified = network.performRequest(cached);
        assertTrue(notModified.notModified);
        // A 304 has no body, so the data must come from the cache entry's bytes.
        assertArrayEquals(new byte[]{7}, notModified.data);
        assertEquals("PUT", new String(network.performRequest(request(Request.Method.PUT, base + "m")).data));
        assertEquals("POST", new String(network.performRequest(request(Request.Method.POST, base + "m")).data));

        // Binding port 0 and closing the socket leaves a port with nothing listening, so
        // connecting there is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        StringRequest refused = request(Request.Method.GET, "http://127.0.0.1:" + closedPort + "/");
        Throwable error = within10s(() -> {
            try {
                network.performRequest(refused);
                return null;
            } catch (RuntimeException e) {
                return e.getCause();
            }
        });
        assertTrue(error instanceof ConnectException);
    }

    @Test
    public void apiStackFollowsRelativeRedirectsAndStopsEndlessOnes() throws Exception {
        // Sends an empty byte body with no extra headers to /a, which redirects with 307.
        Response response = new com.telbero.android.lib.core.network.okhttp.OkHttpStack(base + "a", client)
                .performRequest(new byte[0], new HashMap<String, String>());
        // The final URL shows that the relative Location "b" was resolved against /a.
        assertEquals(base + "b", response.request().url().toString());
        // The echoed method shows the follow-up kept POST through the 307.
        assertEquals("POST", response.body().string());
        String error = within10s(() -> {
            try {
                new com.telbero.android.lib.core.network.okhttp.OkHttpStack(base + "loop", client)
                        .performRequest(new byte[0], new HashMap<String, String>());
                return null;
            } catch (IOException e) {
                return e.getMessage();
            }
        });
        // OkHttp stops following after its follow-up limit and throws a ProtocolException, which
        // is an IOException.
        assertTrue(error.startsWith("Too many follow-up requests"));
    }
}
