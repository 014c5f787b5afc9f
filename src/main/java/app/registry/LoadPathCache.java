/*
 * Caches LoadPath objects per data, resource and transcode class triple, locking on the cache for
 * each access. A null path is stored as the shared EMPTY_LOAD_PATH, so a cached "no path" can be
 * told apart from a missing entry, for which getLoadPath returns null. isEmptyPath tests for that
 * marker.
 */
package app.registry;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import transcode.Options;

import app.imaging.MultiClassKey;

import engine.DecodePath;
import engine.LoadPath;

public class LoadPathCache {
    public static final LoadPath<?, ?, ?> EMPTY_LOAD_PATH = new LoadPath(Object.class, Object.class, Object.class, Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class, Collections.emptyList(), new Options(0), null)), null);
    public final androidx.collection.a_2<MultiClassKey, LoadPath<?, ?, ?>> cache = new androidx.collection.a_2<>(0, 0);
    public final AtomicReference<MultiClassKey> lastKey = new AtomicReference();

    /**
     * Borrows the single scratch key, or makes one when another caller holds it, and overwrites
     * its classes; getLoadPath gives it back to lastKey after the lookup.
     */
    public final MultiClassKey obtainKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        MultiClassKey andSet = this.lastKey.getAndSet(null);
        if (andSet == null) {
            andSet = new MultiClassKey(0);
        }
        andSet.setAll(dataClass, resourceClass, transcodeClass);
        return andSet;
    }

    @Nullable
    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> getLoadPath(Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
        LoadPath<Data, TResource, Transcode> loadPath;
        MultiClassKey obtainKey = obtainKey(dataClass, resourceClass, transcodeClass);
        synchronized (this.cache) {
            loadPath = (LoadPath<Data, TResource, Transcode>) this.cache.get(obtainKey);
        }
        this.lastKey.set(obtainKey);
        return loadPath;
    }

    public boolean isEmptyPath(@Nullable LoadPath<?, ?, ?> path) {
        return EMPTY_LOAD_PATH.equals(path);
    }

    public void putLoadPath(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass, @Nullable LoadPath<?, ?, ?> loadPath) {
        synchronized (this.cache) {
            // Each stored entry gets a new key, never the borrowed scratch key, whose classes
            // change on the next lookup.
            this.cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), loadPath == null ? EMPTY_LOAD_PATH : loadPath);
        }
    }
}
