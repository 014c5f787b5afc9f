package com.yanzhenjie.nohttp.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A queued GET sends its parameters in the query; the listener hears start, the answer and finish, in order, on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void getRequestDeliversStatusAndBody() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/pinfo", exchange -> {
            byte[] answer = ("query=" + exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(404, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        NoHttp.initialize(RuntimeEnvironment.getApplication(), new NoHttp.Config()
                .setConnectTimeout(5000).setReadTimeout(5000).setNetworkExecutor(new OkHttpNetworkExecutor()));

        Request<String> request = NoHttp.createStringRequest(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/api/pinfo", RequestMethod.GET);
        Map<String, String> params = new HashMap<>();
        params.put("sno", "LP2 01");
        request.add(params);
        List<String> events = new ArrayList<>();
        NoHttp.newRequestQueue(1).add(7, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                events.add("start " + what);
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                events.add("succeed " + response.responseCode() + " " + response.get());
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                events.add("failed " + response.getException());
            }

            @Override
            public void onFinish(int what) {
                events.add("finish " + what);
            }
        });
        long deadline = System.currentTimeMillis() + 10000;
        while (!events.contains("finish 7") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(events.toString(), events.contains("finish 7"));
        assertEquals("start 7", events.get(0));
        assertEquals("succeed 404 query=sno=LP2%2001", events.get(1));
    }
}
