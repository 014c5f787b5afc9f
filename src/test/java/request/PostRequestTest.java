package request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirarel.http.annotation.HttpIgnore;
import com.sun.net.httpserver.HttpServer;

import httpconfig.HttpConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import listener.OnHttpListener;

import model.BodyType;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A body request goes out as JSON with the interceptor's header, and the listener hears the answer. */
@RunWith(RobolectricTestRunner.class)
public class PostRequestTest {
    private HttpServer server;

    static final class EchoApi implements CoAsiaScanner, GpioController {
        private String name = "label";
        private int pages = 2;
        @HttpIgnore
        private String bossID = "b1";

        @Override
        public String getApi() {
            return "/api/Echo?bossID=" + bossID;
        }

        @NonNull
        @Override
        public BodyType getBodyType() {
            return BodyType.JSON;
        }
    }

    static final class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        Owner() {
            registry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void jsonPostCarriesFieldsAndInterceptorHeader() throws Exception {
        Map<String, String> seen = new ConcurrentHashMap<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.put("method", exchange.getRequestMethod());
            seen.put("uri", exchange.getRequestURI().toString());
            seen.put("type", String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
            seen.put("timestamp", String.valueOf(exchange.getRequestHeaders().getFirst("timestamp")));
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) > 0) body.write(buf, 0, n);
                seen.put("body", body.toString("UTF-8"));
            }
            byte[] answer = "{\"statusCode\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();

        HttpConfig config = new HttpConfig(new OkHttpClient()).setServer("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        config.interceptor = (request, params, headers) -> headers.put("timestamp", "12345");
        config.install();

        String[] result = new String[1];
        boolean[] ended = new boolean[1];
        new PostRequest(new Owner(), 0).api(new EchoApi()).request(new OnHttpListener<String>() {
            @Override
            public void onSucceed(String text) {
                result[0] = text;
            }

            @Override
            public void onFail(Exception e) {
                result[0] = "fail: " + e;
            }

            @Override
            public void onEnd(okhttp3.Call call) {
                ended[0] = true;
            }
        });
        long deadline = System.currentTimeMillis() + 10000;
        while (!ended[0] && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(ended[0]);
        assertEquals("{\"statusCode\":0}", result[0]);
        assertEquals("POST", seen.get("method"));
        assertEquals("/api/Echo?bossID=b1", seen.get("uri"));
        assertTrue(seen.get("type").startsWith("application/json"));
        assertEquals("12345", seen.get("timestamp"));
        JSONObject body = JSON.parseObject(seen.get("body"));
        assertNotNull(body);
        assertEquals("label", body.getString("name"));
        assertEquals(2, body.getIntValue("pages"));
        assertFalse(body.containsKey("bossID"));
    }
}
