/*
 * A cache key that adds nothing to a digest, with one shared instance exposed through EMPTY and
 * getInstance. Because equals is not overridden, two instances are equal only when they are the
 * same object, so callers should use the shared instance.
 */
package app.signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import app.cache.CacheKey;

public final class EmptySignature implements CacheKey {
    public static final EmptySignature EMPTY = new EmptySignature(0);

    @NonNull
    public static EmptySignature getInstance() {
        return EMPTY;
    }

    public EmptySignature() {
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }

    public EmptySignature(int ignored) {
    }
}
