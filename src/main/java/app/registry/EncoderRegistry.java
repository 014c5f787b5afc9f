/*
 * Keeps encoders in an ordered list under the instance lock. For a requested class it returns the
 * encoder of the first entry whose registered class equals that class or is a supertype of it.
 * prepend adds an entry ahead of all others and append adds one behind them.
 */
package app.registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import load.Encoder;

public class EncoderRegistry {
    public final List<EncoderEntry<?>> entries = new ArrayList();

    public static final class EncoderEntry<T> {
        public final Class<T> dataClass;
        public final Encoder<T> encoder;

        public EncoderEntry(@NonNull Class<T> dataClass, @NonNull Encoder<T> encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        public boolean handles(@NonNull Class<?> dataClass) {
            return this.dataClass.isAssignableFrom(dataClass);
        }
    }

    public synchronized <Z> void append(@NonNull Class<Z> dataClass, @NonNull Encoder<Z> encoder) {
        entries.add(new EncoderEntry(dataClass, encoder));
    }

    @Nullable
    public synchronized <Z> Encoder<Z> getEncoder(@NonNull Class<Z> dataClass) {
        EncoderEntry<?> match;
        int size = this.entries.size();
        int i = 0;
        while (true) {
            // Reaching the end without a match, including on an empty registry, yields null.
            if (i >= size) {
                match = null;
                break;
            }
            EncoderEntry<?> candidate = this.entries.get(i);
            // The scan stops at the first match, so an entry for String is never reached if one
            // for Object comes before it.
            if (candidate.handles(dataClass)) {
                match = candidate;
                break;
            }
            i++;
        }
        return match == null ? null : (Encoder<Z>) match.encoder;
    }

    public synchronized <Z> void prepend(@NonNull Class<Z> dataClass, @NonNull Encoder<Z> encoder) {
        entries.add(0, new EncoderEntry(dataClass, encoder));
    }
}
