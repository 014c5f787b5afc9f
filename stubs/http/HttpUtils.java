// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// small helpers of the request layer.
package http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import config.ThreadSchedulers;

import java.io.Closeable;
import java.io.IOException;

public final class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HttpUtils() {
    }

    public static void closeStream(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /** The JSON text indented for reading (unchanged when it is not JSON). */
    public static String formatJson(String json) {
        if (json == null) return "";
        try {
            return JSON.toJSONString(JSON.parse(json), SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue);
        } catch (RuntimeException e) {
            return json;
        }
    }

    /** Whole percent of current in total (0 when the total is unknown). */
    public static int computeProgress(long total, long current) {
        if (total <= 0) return 0;
        return (int) Math.min(100, Math.max(0, current * 100 / total));
    }

    public static void runOn(ThreadSchedulers schedulers, Runnable runnable) {
        if (schedulers == ThreadSchedulers.MainThread && Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(runnable);
        } else {
            runnable.run();
        }
    }
}
