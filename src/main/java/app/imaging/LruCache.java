package app.imaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache that evicts the least recently used items once the sum of the item sizes exceeds the
 * maximum size. Item sizes are given by {@link #getItemSize(Object)}, 1 by default.
 */
public class LruCache<T, Y> {
    /**
     * Access order is on, so each get or put moves the key to the end and iteration starts at the
     * least recently used entry.
     */
    public final Map<T, Entry<Y>> cache = new LinkedHashMap<>(100, 0.75f, true);
    public final long initialMaxSize;
    public long maxSize;
    /**
     * Sum of the sizes recorded in the stored entries; put, remove and trimToSize keep it in step.
     */
    public long currentSize;

    /**
     * Constructor for LruCache.
     *
     * @param size The maximum size of the cache, the units must match the units used in {@link #getItemSize(Object)}.
     */
    public LruCache(long size) {
        this.initialMaxSize = size;
        this.maxSize = size;
    }

    /**
     * Sets the maximum size to the size provided in the constructor times the given multiplier and
     * evicts entries until the current size is less than or equal to the new size.
     *
     * @param multiplier A size multiplier to apply to the initial size of the pool.
     */
    public synchronized void setSizeMultiplier(float multiplier) {
        if (multiplier < 0) {
            throw new IllegalArgumentException("Multiplier must be >= 0");
        }
        // For example, an initial size of 100 with multiplier 0.5 gives 50, and multiplier 0 makes
        // the following evict empty the cache.
        maxSize = Math.round(initialMaxSize * multiplier);
        evict();
    }

    /**
     * Returns the sum of the sizes of the items in the cache.
     */
    public synchronized long getCurrentSize() {
        return currentSize;
    }

    /**
     * Returns the maximum size allowed in the cache.
     */
    public synchronized long getMaxSize() {
        return maxSize;
    }

    /**
     * Returns true if the cache holds an entry for the given key.
     *
     * @param key The key to check.
     */
    public synchronized boolean contains(@NonNull T key) {
        return cache.containsKey(key);
    }

    /**
     * Evict elements in the cache until the size of the cache is less than or equal to
     * {@link #maxSize}.
     */
    public final void evict() {
        trimToSize(maxSize);
    }

    /**
     * Returns the cached value for the given key.
     *
     * @param key The key to request.
     * @return The value for the given key, or null if the key isn't in the cache.
     */
    @Nullable
    public synchronized Y get(@NonNull T key) {
        Entry<Y> entry = cache.get(key);
        return entry != null ? entry.value : null;
    }

    /**
     * Returns the number of resources in the pool.
     */
    public synchronized int getCount() {
        return cache.size();
    }

    /**
     * Returns the size of the given item. Override this method if your values don't use the default
     * of 1 for the size of each item in the cache.
     *
     * @param item The item to measure, may be null.
     * @return The size of the item, in the units of the maximum size.
     */
    public int getItemSize(@Nullable Y item) {
        return 1;
    }

    /**
     * A callback called whenever an item is evicted from the cache. Subclasses can override.
     *
     * @param key  The key of the evicted resource.
     * @param item The evicted resource.
     */
    public void onItemEvicted(@NonNull T key, @Nullable Y item) {
        // optional override
    }

    /**
     * Adds the given item to the cache as the most recently used item and returns the value that
     * was previously stored under the key, if any.
     *
     * <p>An item whose size is not smaller than the maximum cache size is not added; instead
     * {@link #onItemEvicted(Object, Object)} is called for it and null is returned.
     *
     * @param key  The key to retrieve this item. May not be null.
     * @param item The item to cache. If a different value was stored under the key, the old value
     *             is replaced and passed to {@link #onItemEvicted(Object, Object)}.
     */
    public synchronized Y put(@NonNull T key, @Nullable Y item) {
        int itemSize = getItemSize(item);
        // An item as large as the whole cache is refused and reported as evicted, so it never
        // pushes everything else out. With maxSize 10, an item of size 10 is rejected.
        if (itemSize >= maxSize) {
            onItemEvicted(key, item);
            return null;
        }

        // A null item is stored as a null entry and adds nothing to currentSize.
        if (item != null) {
            currentSize += itemSize;
        }

        @Nullable
        Entry<Y> old = cache.put(key, item == null ? null : new Entry<>(item, itemSize));
        if (old != null) {
            // The new size was already added above, so only the old entry's recorded size is taken
            // back out.
            currentSize -= old.size;

            // Putting an equal value again replaces the entry without reporting an eviction.
            if (!old.value.equals(item)) {
                onItemEvicted(key, old.value);
            }
        }

        // Runs after the replacement so the size counts only the entries now present.
        evict();

        return old != null ? old.value : null;
    }

    /**
     * A convenience method to remove the given key from the cache and return the value, if any.
     *
     * @param key The key to remove.
     * @return The value removed from the cache or null if no value was present for the key prior
     * to this call.
     */
    @Nullable
    public synchronized Y remove(@NonNull T key) {
        Entry<Y> entry = cache.remove(key);
        if (entry == null) {
            return null;
        }

        // Removal does not call onItemEvicted; the caller gets the value back instead.
        currentSize -= entry.size;
        return entry.value;
    }

    /**
     * Clears all items from the memory cache.
     */
    public void clearMemory() {
        // The loop stops once currentSize reaches 0, so entries of size 0 stay in the cache.
        trimToSize(0);
    }

    /**
     * Removes the least recently used items until the current size is no more than the given size.
     *
     * @param size The size the cache should not exceed.
     */
    public synchronized void trimToSize(long size) {
        while (currentSize > size) {
            Iterator<Map.Entry<T, Entry<Y>>> iterator = cache.entrySet().iterator();
            // Always takes the first entry, which under access order is the least recently used.
            Map.Entry<T, Entry<Y>> last = iterator.next();
            Entry<Y> toRemove = last.getValue();
            currentSize -= toRemove.size;
            T key = last.getKey();
            iterator.remove();
            // Called after the entry has left the map and currentSize has been lowered.
            onItemEvicted(key, toRemove.value);
        }
    }

    /**
     * Keeps the size measured at put time, so the amount subtracted later matches what was added.
     */
    public static final class Entry<Y> {
        public final Y value;
        public final int size;

        public Entry(Y value, int size) {
            this.value = value;
            this.size = size;
        }
    }
}
