/*
 * Runs the app's request layer against a local JDK HttpServer to check how the installed handler
 * turns the JSON envelope into results. statusCode 0 gives the parsed object, other codes give an
 * exception, and code 19 gives a TokenException plus the REFRESH_TOKEN broadcast. setUp copies the
 * installed HttpConfig with the new server URL, so the real handler and interceptor are used.
 * send() issues a GET and pumps the main looper until a callback fires. The server records each
 * request's timestamp header so the interceptor can be checked.
 */
package com.syrovia.myshop.http.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.syrovia.myshop.http.exception.TokenException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import httpconfig.HttpConfig;
import listener.OnHttpListener;
import okhttp3.Call;
import request.GetRequest;

@RunWith(RobolectricTestRunner.class)
public class RequestHandlerTest {

    private HttpServer server;
    private final List<String> timestamps = new ArrayList<>();
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, read back below when building the server URL; a
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Filled on the server thread and read after send returns; each request adds one
            // entry, so the list size counts requests.
            timestamps.add(exchange.getRequestHeaders().getFirst("timestamp"));
            String path = exchange.getRequestURI().getPath();
            String body;
            // Paths are matched by suffix: /ok succeeds, /fail carries a message in resultInfo,
            // /code has neither a message nor errorMsg, and any other path returns code 19.
            if (path.endsWith("/ok")) {
                body = "{\"statusCode\":0,\"errorMsg\":\"\",\"resultInfo\":{\"shopName\":\"A\"}}";
            } else if (path.endsWith("/fail")) {
                body = "{\"statusCode\":5,\"errorMsg\":\"x\",\"resultInfo\":{\"message\":\"bad shop\"}}";
            } else if (path.endsWith("/code")) {
                body = "{\"statusCode\":7,\"resultInfo\":{\"other\":1}}";
            } else {
                body = "{\"statusCode\":19,\"errorMsg\":\"token\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Declaring the exact length tells the client to read a fixed-size body.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();

        // the installed config of AppApplication, pointed at this server
        HttpConfig installed = HttpConfig.getInstance();
        // Keeps the installed client but replaces the server; the trailing slash lets relative
        // paths such as api/ok resolve under it.
        HttpConfig config = new HttpConfig(installed.client).setServer("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        config.handler = installed.handler;
        config.interceptor = installed.interceptor;
        config.logEnabled = false;
        // Installing makes this config current, so later requests go to this server with the
        // copied handler and interceptor.
        config.install();

        // GetRequest takes this activity as its owner; a plain AppCompatActivity brings no app
        // screen of its own.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void envelopeTurnsIntoSuccessErrorOrTokenExpiry() throws Exception {
        Object ok = send("api/ok");
        assertTrue(ok instanceof JSONObject);
        assertEquals("A", ((JSONObject) ok).getJSONObject("resultInfo").getString("shopName"));
        assertEquals(1, timestamps.size());
        assertNotNull("the interceptor stamps each request", timestamps.get(0));
        // The timestamp header is parsed as epoch milliseconds and must be within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(timestamps.get(0))) < 60_000);

        Object fail = send("api/fail");
        assertTrue(fail instanceof Exception);
        // For a failure, the message comes from resultInfo.message (bad shop), not from errorMsg
        // (x).
        assertEquals("bad shop", ((Exception) fail).getMessage());

        Object code = send("api/code");
        // With no message in the body, the exception text carries the status code instead.
        assertEquals("Request Error, Code：7", ((Exception) code).getMessage());

        // Clearing earlier broadcasts means only one sent for this request can satisfy the check.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        Object token = send("api/token");
        assertTrue(token instanceof TokenException);
        boolean sent = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent |= "com.syrovia.myshop.REFRESH_TOKEN".equals(intent.getAction());
        }
        assertTrue("token expiry sends the refresh broadcast", sent);
    }

    /** Sends a GET through the app's request layer and waits for its success value or error. */
    private Object send(String api) throws InterruptedException {
        // Holds either the success object or the exception; null means no callback has fired yet.
        AtomicReference<Object> result = new AtomicReference<>();
        new GetRequest(activity).api(() -> api).request(new OnHttpListener<JSONObject>() {
            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onSucceed(JSONObject data) {
                result.set(data);
            }

            @Override
            public void onFail(Exception e) {
                result.set(e);
            }

            @Override
            public void onEnd(Call call) {
            }
        });
        // Waits up to 10 s, idling the main looper on each pass so queued callbacks run; on
        // timeout it returns null and the caller's asserts fail.
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }
}
