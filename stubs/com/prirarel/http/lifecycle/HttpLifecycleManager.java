// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// binds requests to a LifecycleOwner: when the owner is destroyed its running calls are cancelled
// and no more callbacks reach it.
package com.prirarel.http.lifecycle;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import httpconfig.HttpConfig;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class HttpLifecycleManager implements LifecycleEventObserver {

    public static boolean isLifecycleActive(LifecycleOwner lifecycleOwner) {
        return lifecycleOwner != null && lifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    private static final Map<LifecycleOwner, Boolean> BOUND = Collections.synchronizedMap(new WeakHashMap<>());

    /** Watches the owner (on the main thread) so that its calls are cancelled when it is destroyed. */
    public static void bind(final LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner == null || BOUND.put(lifecycleOwner, Boolean.TRUE) != null) return;
        Runnable add = () -> lifecycleOwner.getLifecycle().addObserver(new HttpLifecycleManager());
        if (Looper.myLooper() == Looper.getMainLooper()) add.run();
        else new Handler(Looper.getMainLooper()).post(add);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event != Lifecycle.Event.ON_DESTROY) return;
        source.getLifecycle().removeObserver(this);
        BOUND.remove(source);
        cancelByTag(source);
    }

    public static void cancelByTag(Object tag) {
        HttpConfig config = HttpConfig.getInstance();
        if (config == null || tag == null) return;
        OkHttpClient client = config.client;
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag == call.request().tag()) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag == call.request().tag()) call.cancel();
        }
    }
}
