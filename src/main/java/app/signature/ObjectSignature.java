/*
 * A cache key that wraps any non-null object. Equality and hash delegate to that object, while the
 * digest uses the bytes of its toString in CacheKey.CHARSET.
 */
package app.signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import app.imaging.Preconditions;

import app.cache.CacheKey;

public final class ObjectSignature implements CacheKey {
    public final Object object;

    public ObjectSignature(@NonNull Object object) {
        // The value returned by the check is stored. Later equals, hashCode, toString and
        // updateDigest calls dereference it without checking again.
        this.object = Preconditions.checkNotNull(object, "Argument must not be null");
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Two objects with the same toString text give the same digest, even when equals says they
        // differ.
        messageDigest.update(this.object.toString().getBytes(CacheKey.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ObjectSignature)) {
            return false;
        }
        ObjectSignature other = (ObjectSignature) o;

        return this.object.equals(other.object);
    }

    @Override
    public int hashCode() {
        return this.object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + this.object + '}';
    }
}
