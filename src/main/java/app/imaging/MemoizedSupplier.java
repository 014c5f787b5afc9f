/*
 * Wraps a supplier so the delegate is asked on first use and its result is kept. A volatile field
 * with double-checked locking lets later calls return it without taking the lock.
 */
package app.imaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Caches the first value of the delegate, using double-checked locking.
 */
class MemoizedSupplier<T> implements Suppliers.Supplier<T> {
    private final Suppliers.Supplier<T> supplier;

    @Nullable
    private volatile T value;

    MemoizedSupplier(Suppliers.Supplier<T> supplier) {
        this.supplier = supplier;
    }

    @NonNull
    @Override
    public T get() {
        if (this.value == null) {
            synchronized (this) {
                // Rechecked under the lock so two threads racing past the first check do not both
                // call the delegate.
                if (this.value == null) {
                    this.value = Preconditions.checkNotNull(this.supplier.get(), "Argument must not be null");
                }
            }
        }
        return this.value;
    }
}
