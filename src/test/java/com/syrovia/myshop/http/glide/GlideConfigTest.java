/*
 * Checks that GlideApp builds Glide from the app's Glide module: URL loads go through OkHttp, and
 * the disk cache sits in a glide directory under the cache dir.
 */
package com.syrovia.myshop.http.glide;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigTest {

    @Test
    public void glideTakesTheAppModule() {
        Context context = RuntimeEnvironment.getApplication();
        Glide.tearDown(); // a Glide left by an earlier test in this JVM would hide the module
        // After tearDown, this call creates a new Glide instance, so the module's registrations
        // and cache setup apply here.
        Glide glide = GlideApp.get(context);

        // network images load through OkHttp
        List<ModelLoader<GlideUrl, ?>> loaders = glide.getRegistry().getModelLoaders(new GlideUrl("http://127.0.0.1/a.png"));
        // Only the first registered loader is checked, the one tried first for a GlideUrl.
        assertTrue(loaders.get(0) instanceof OkHttpUrlLoader);
        // the disk cache lives in cache/glide
        assertTrue(new File(context.getCacheDir(), "glide").isDirectory());
    }
}
