/*
 * A cache key that combines the app-version key with the night-mode bits of the current
 * configuration, so cached entries differ between light and dark UI and across app versions.
 * forContext builds the key from a Context. The digest feeds in the wrapped key first and then the
 * mode as four bytes.
 */
package app.signature;

import android.content.Context;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import app.imaging.HashUtils;

import app.cache.CacheKey;

public final class UiModeSignature implements CacheKey {
    public final int uiMode;
    public final CacheKey wrapped;

    public UiModeSignature(int uiMode, CacheKey signature) {
        this.uiMode = uiMode;
        this.wrapped = signature;
    }

    @NonNull
    public static CacheKey forContext(@NonNull Context context) {
        CacheKey versionSignature = PackageVersionSignatures.getVersionSignature(context);
        // only the night-mode bits of the configuration
        int uiMode = context.getResources().getConfiguration().uiMode & 48;
        // For example, a configuration whose masked value is 32 and one whose masked value is 16
        // produce unequal keys even when the version key is the same.
        return new UiModeSignature(uiMode, versionSignature);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        this.wrapped.updateDigest(messageDigest);
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.uiMode).array());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UiModeSignature)) {
            return false;
        }
        UiModeSignature uiModeSignature = (UiModeSignature) o;
        // Both the mode and the wrapped key must match. The wrapped key must be non-null because
        // equals is called on it.
        if (this.uiMode == uiModeSignature.uiMode && this.wrapped.equals(uiModeSignature.wrapped)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal keys get equal hashes.
        return HashUtils.hash(this.wrapped, this.uiMode);
    }
}
