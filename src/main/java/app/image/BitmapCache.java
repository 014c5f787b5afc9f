/*
 * Caches processed bitmaps under a string key in memory. The least recently used ones are dropped
 * once their total byte size passes the limit.
 */
package app.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Processed control images by key (source, colour mode, threshold), bounded by their byte size. */
public class BitmapCache {
    /**
     * The shared instance gets an eighth of the heap, capped at 32 MB: a 128 MB heap gives 16 MB,
     * and a 512 MB heap gives 32 MB.
     */
    private static final BitmapCache INSTANCE = new BitmapCache((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L * 1024 * 1024));

    private final LruCache<String, Bitmap> cache;

    public BitmapCache(int maxBytes) {
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts each entry by its pixel bytes, so the limit above is measured in bytes,
                // not in number of bitmaps.
                return value.getByteCount();
            }
        };
    }

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    /** Stores the bitmap; returns the one it replaced (null when none or the same). */
    public Bitmap put(String key, Bitmap bitmap) {
        Bitmap old = cache.put(key, bitmap);
        // Putting the same bitmap again returns null, so a caller that recycles the returned
        // bitmap never recycles the one it just stored.
        return old == bitmap ? null : old;
    }
}
