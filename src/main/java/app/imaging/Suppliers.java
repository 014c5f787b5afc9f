package app.imaging;

/**
 * Helpers for {@link Supplier} instances.
 */
public final class Suppliers {
    /**
     * Returns a thread-safe supplier that asks the delegate once and caches its non-null result.
     */
    public static <T> Supplier<T> memoize(Supplier<T> delegate) {
        // A null result is never cached, so the delegate is asked again on the next call.
        return new MemoizedSupplier<>(delegate);
    }

    /** Supplies a value. */
    public interface Supplier<T> {
        /**
         * Returns an instance of the appropriate type. The returned object may or may not be a new
         * instance, depending on the implementation.
         */
        T get();
    }
}
