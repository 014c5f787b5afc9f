/*
 * A cache key built from a media type, a modification timestamp and an orientation, so a change in
 * any of the three gives a different key. The digest, equals and hashCode all use the same three
 * fields, which keeps hashed lookups consistent with digest-based keys.
 */
package app.signature;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import app.cache.CacheKey;

public class ModifiedStampSignature implements CacheKey {
    @NonNull
    public final String mediaType;
    public final long dateModified;
    public final int orientation;

    public ModifiedStampSignature(@Nullable String mediaType, long dateModified, int orientation) {
        String type = mediaType;

        // A null media type is stored as an empty string. Null and "" therefore give equal keys,
        // and the later getBytes and hashCode calls never see null.
        if (type == null) {
            type = "";
        }
        this.mediaType = type;
        this.dateModified = dateModified;
        this.orientation = orientation;
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // The twelve bytes are the 8-byte timestamp followed by the 4-byte orientation, in
        // ByteBuffer's default big-endian order, and they are written before the media type bytes.
        messageDigest.update(ByteBuffer.allocate(12).putLong(this.dateModified).putInt(this.orientation).array());
        messageDigest.update(this.mediaType.getBytes(CacheKey.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ModifiedStampSignature that = (ModifiedStampSignature) o;
        if (this.dateModified != that.dateModified) {
            return false;
        }
        if (this.orientation != that.orientation) {
            return false;
        }
        return this.mediaType.equals(that.mediaType);
    }

    @Override
    public int hashCode() {
        int result = this.mediaType.hashCode();
        long j = this.dateModified;
        // This is the usual multiply-by-31 combination. The long is folded to an int by XOR-ing
        // its high and low 32-bit halves.
        return (((result * 31) + ((int) (j ^ (j >>> 32)))) * 31) + this.orientation;
    }
}
