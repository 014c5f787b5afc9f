/*
 * Groups model loader factories into named buckets. bucketKeys fixes the order in which buckets
 * are scanned, and bucketMap holds each bucket's entries in their own order. Queries walk the
 * buckets in key order and their entries by list position, keeping each entry whose data and
 * resource classes match. Every registry method is synchronized on the instance.
 */
package app.registry;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import load.ModelLoaderFactory;

public class ModelLoaderRegistry {
    public final List<String> bucketKeys = new ArrayList();
    public final Map<String, List<ModelLoaderEntry<?, ?>>> bucketMap = new HashMap();

    public static class ModelLoaderEntry<T, R> {
        public final Class<T> dataClass;
        public final ModelLoaderFactory<T, R> factory;
        public final Class<R> resourceClass;

        public ModelLoaderEntry(@NonNull Class<T> dataClass, @NonNull Class<R> resourceClass, ModelLoaderFactory<T, R> factory) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.factory = factory;
        }

        /**
         * An entry matches when its data class equals the requested one or is a supertype of it,
         * and the requested resource class equals the entry's resource class or is a supertype of
         * it: an (Object, String) entry matches an (Integer, CharSequence) query.
         */
        public boolean matches(@NonNull Class<?> dataClass, @NonNull Class<?> resourceClass) {
            return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }

    public synchronized <T, R> void append(@NonNull String key, @NonNull ModelLoaderFactory<T, R> factory, @NonNull Class<T> dataClass, @NonNull Class<R> resourceClass) {
        getBucket(key).add(new ModelLoaderEntry(dataClass, resourceClass, factory));
    }

    @NonNull
    public synchronized <T, R> List<ModelLoaderFactory<T, R>> getFactories(@NonNull Class<T> dataClass, @NonNull Class<R> resourceClass) {
        // Duplicates are kept, so a factory registered in two buckets appears twice in the result.
        ArrayList factories = new ArrayList();
        for (String key : this.bucketKeys) {
            List entries = this.bucketMap.get(key);
            if (entries != null) {
                for (ModelLoaderEntry entry : (List<ModelLoaderEntry>) entries) {
                    if (entry.matches(dataClass, resourceClass)) {
                        factories.add(entry.factory);
                    }
                }
            }
        }
        return factories;
    }

    @NonNull
    public final synchronized List<ModelLoaderEntry<?, ?>> getBucket(@NonNull String key) {
        List<ModelLoaderEntry<?, ?>> list;
        if (!this.bucketKeys.contains(key)) {
            this.bucketKeys.add(key);
        }
        list = this.bucketMap.get(key);
        if (list == null) {
            list = new ArrayList<>();
            this.bucketMap.put(key, list);
        }
        return list;
    }

    @NonNull
    public synchronized <T, R> List<Class<R>> getRegisteredClasses(@NonNull Class<T> dataClass, @NonNull Class<R> resourceClass) {
        ArrayList<Class<R>> classes;
        classes = new ArrayList();
        Iterator<String> it = this.bucketKeys.iterator();
        while (it.hasNext()) {
            List list = this.bucketMap.get(it.next());
            if (list != null) {
                for (ModelLoaderEntry entry : (List<ModelLoaderEntry>) list) {
                    // Unlike getFactories, each resource class is listed only once, at its first
                    // matching position.
                    if (entry.matches(dataClass, resourceClass) && !classes.contains(entry.resourceClass)) {
                        classes.add(entry.resourceClass);
                    }
                }
            }
        }
        return classes;
    }

    public synchronized <T, R> void prepend(@NonNull String key, @NonNull ModelLoaderFactory<T, R> factory, @NonNull Class<T> dataClass, @NonNull Class<R> resourceClass) {
        getBucket(key).add(0, new ModelLoaderEntry(dataClass, resourceClass, factory));
    }

    public synchronized void setOrder(@NonNull List<String> newOrder) {
        // Keys named in newOrder come first, in that order; any earlier keys left out follow in
        // their previous relative order. For example, keys [A, B, C] with newOrder [C, X] become
        // [C, X, A, B]. A key that has no bucket yet is skipped by lookups until something is
        // added to it.
        ArrayList<String> previousKeys = new ArrayList<>(this.bucketKeys);
        this.bucketKeys.clear();
        for (String key : newOrder) {
            this.bucketKeys.add(key);
        }
        for (String previousKey : previousKeys) {
            if (!newOrder.contains(previousKey)) {
                this.bucketKeys.add(previousKey);
            }
        }
    }
}
