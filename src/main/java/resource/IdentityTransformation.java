package resource;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import transform.Transformation;

import engine.Resource;

/**
 * A {@link Transformation} which returns the original {@link Resource} with no transformation.
 *
 * @param <T> Any object type.
 */
public final class IdentityTransformation<T> implements Transformation<T> {
    /**
     * Shared instance. The int constructor only gives it a separate signature.
     */
    public static final Transformation<?> IDENTITY = new IdentityTransformation<>(0);

    public IdentityTransformation() {
    }

    public IdentityTransformation(int ignored) {
    }

    @NonNull
    public static <T> IdentityTransformation<T> getInstance() {
        // The unchecked cast holds for any T, because transform never inspects the resource.
        return (IdentityTransformation<T>) IDENTITY;
    }

    @NonNull
    @Override
    public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
        // The same instance is returned, not a copy.
        return resource;
    }

    /**
     * Adds nothing to the cache key, so results key the same as untransformed ones.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }
}
