/*
 * Holds decoders in one ordered list under the instance lock. findDecoder returns the first entry
 * whose registered class equals the requested class or is a supertype of it, or null when none
 * matches. Because the first match wins, prepend gives a decoder priority over all earlier entries
 * and append places it behind them.
 */
package app.registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import load.Decoder;

public class DecoderRegistry {
    public final List<DecoderEntry<?>> entries = new ArrayList();

    public static final class DecoderEntry<T> {
        public final Class<T> dataClass;
        public final Decoder<T> decoder;

        public DecoderEntry(@NonNull Class<T> dataClass, @NonNull Decoder<T> decoder) {
            this.dataClass = dataClass;
            this.decoder = decoder;
        }

        public boolean handles(@NonNull Class<?> dataClass) {
            return this.dataClass.isAssignableFrom(dataClass);
        }
    }

    public synchronized <T> void append(@NonNull Class<T> dataClass, @NonNull Decoder<T> decoder) {
        entries.add(new DecoderEntry(dataClass, decoder));
    }

    @Nullable
    public synchronized <T> Decoder<T> findDecoder(@NonNull Class<T> dataClass) {
        Iterator<DecoderEntry<?>> it = entries.iterator();
        while (it.hasNext()) {
            DecoderEntry<?> entry = it.next();
            // Example: with entries for Object then String, a request for String gets the Object
            // decoder.
            if (entry.handles(dataClass)) {
                return (Decoder<T>) entry.decoder;
            }
        }
        return null;
    }

    public synchronized <T> void prepend(@NonNull Class<T> dataClass, @NonNull Decoder<T> decoder) {
        entries.add(0, new DecoderEntry(dataClass, decoder));
    }
}
