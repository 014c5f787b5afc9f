/*
 * Caches class lists keyed by a data, resource and transcode class triple, with every cache access
 * locked on the cache object. Lookups borrow one shared scratch key: getAndSet(null) hands it to a
 * single caller, other callers build a fresh key, and the key is returned after the lookup. put
 * always stores a new key, so no stored key is the scratch key that lookups change.
 */
package app.registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.imaging.MultiClassKey;

public class ClassListCache {
    public final androidx.collection.a_2<MultiClassKey, List<Class<?>>> cache = new androidx.collection.a_2<>(0, 0);
    public final AtomicReference<MultiClassKey> lastKey = new AtomicReference();

    public void clear() {
        synchronized (this.cache) {
            this.cache.clear();
        }
    }

    @Nullable
    public List<Class<?>> getClassList(@NonNull Class<?> dataClass, @NonNull Class<?> resourceClass, @NonNull Class<?> transcodeClass) {
        MultiClassKey andSet = this.lastKey.getAndSet(null);
        if (andSet == null) {
            andSet = new MultiClassKey(dataClass, resourceClass, transcodeClass);
        } else {
            andSet.setAll(dataClass, resourceClass, transcodeClass);
        }
        List<Class<?>> list;
        synchronized (this.cache) {
            list = this.cache.get(andSet);
        }
        this.lastKey.set(andSet);
        return list;
    }

    public void put(@NonNull Class<?> dataClass, @NonNull Class<?> resourceClass, @NonNull Class<?> transcodeClass, @NonNull List<Class<?>> value) {
        synchronized (this.cache) {
            this.cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), value);
        }
    }
}
