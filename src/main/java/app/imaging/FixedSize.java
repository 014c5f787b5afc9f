/*
 * Preload size provider that hands Glide's ListPreloader one fixed width and height pair for every
 * model.
 */
package app.imaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.ListPreloader;

public class FixedSize<T> implements ListPreloader.PreloadSizeProvider<T> {
    public final int[] size;

    public FixedSize(int width, int height) {
        this.size = new int[] { width, height };
    }

    @Nullable
    @Override
    public int[] getPreloadSize(@NonNull T model, int width, int height) {
        // Returns the shared array itself, ignoring the arguments, so a caller that writes into it
        // changes every later result.
        return this.size;
    }
}
