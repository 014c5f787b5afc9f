package resource;

import androidx.annotation.NonNull;

import app.imaging.Preconditions;

import engine.Resource;

/**
 * A {@link Resource} that wraps a single value.
 *
 * @param <T> The type of data being wrapped.
 */
public class SimpleResource<T> implements Resource<T> {
    public final T value;

    public SimpleResource(@NonNull T value) {
        // Null is rejected here, so get() and getResourceClass() never see null.
        this.value = Preconditions.checkNotNull(value, "Argument must not be null");
    }

    @NonNull
    @Override
    public Class<T> getResourceClass() {
        // Runtime class of the value, which may be a subclass of T.
        return (Class<T>) value.getClass();
    }

    @NonNull
    @Override
    public final T get() {
        return value;
    }

    @Override
    public final int getSize() {
        // Always reports size 1, whatever the value.
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
