/*
 * Asks a list of image header parsers, in list order, for an image's orientation, image type or
 * alpha flag, and stops at the first parser that gives a real answer. The three loops d, h and l
 * hold the shared stop rule, and each public entry point only builds a callback (k_2, l_2 or j_2)
 * that runs one parser against the source the caller supplied. Stream sources are marked once and
 * reset after every parser, so each parser starts from the same position. Buffer sources are
 * handed to ByteBufferUtils.release after every parser. File descriptor sources open a new pooled
 * stream for each parser and release it afterwards.
 */
package com.bumptech.glide.load;

import pool.CwDecoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import util.ByteBufferUtils;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import stream.RecyclableBufferedStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class a_2 {
    /**
     * Read-ahead limit passed to mark() before any parser runs: 5242880 = 5 * 1024 * 1024 bytes.
     * Under the InputStream contract a stream may forget its mark once more than this has been
     * read, so reset() after a parser that reads further is not guaranteed to return to the start.
     */
    public static final int a = 5242880;

    /**
     * Runs one parser against a source captured by the caller; h() treats UNKNOWN as no answer and
     * moves on to the next parser.
     */
    public static abstract interface l_2 {
        public abstract ImageHeaderParser.ImageType a(ImageHeaderParser parser)
                throws IOException;
    }

    /**
     * Runs one parser for an orientation; d() treats -1 as no answer.
     */
    public static abstract interface k_2 {
        public abstract int a(ImageHeaderParser parser)
                throws IOException;
    }

    /**
     * Runs one parser for a yes/no answer; l() stops at the first true.
     */
    public static abstract interface j_2 {
        public abstract boolean a(ImageHeaderParser parser)
                throws IOException;
    }

    /**
     * Returns the first result other than -1, so earlier parsers take priority and later ones are
     * never called. An empty list, or every parser returning -1, yields -1. An IOException thrown
     * by the callback ends the loop and propagates to the caller.
     */
    public static int d(@NonNull List<ImageHeaderParser> parsers, k_2 orientationParser) throws IOException {
        int parserSize = parsers.size();
        for (int i = 0; i < parserSize; i++) {
            int orientation = orientationParser.a(parsers.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Same rule as d(), with UNKNOWN as the no-answer value. For example, parsers answering
     * UNKNOWN and then a real type return that type, and a third parser is not asked.
     */
    @NonNull
    public static ImageHeaderParser.ImageType h(@NonNull List<ImageHeaderParser> parsers, l_2 imageTypeParser) throws IOException {
        int parserSize = parsers.size();
        for (int i = 0; i < parserSize; i++) {
            ImageHeaderParser.ImageType result = imageTypeParser.a(parsers.get(i));
            if (result != ImageHeaderParser.ImageType.UNKNOWN) {
                return result;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Returns true as soon as any parser reports true, and false for an empty list or when every
     * parser reports false.
     */
    public static boolean l(@NonNull List<ImageHeaderParser> parsers, j_2 alphaParser) throws IOException {
        int parserSize = parsers.size();
        for (int i = 0; i < parserSize; i++) {
            if (alphaParser.a(parsers.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null stream gives -1 without consulting any parser.
     */
    public static int b(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is, @NonNull final CwDecoder byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        // mark() needs markSupported(). A stream without it is wrapped in a
        // RecyclableBufferedStream that draws on byteArrayPool, and from then on the wrapper, not
        // the caller's stream, is marked and read.
        if (!is.markSupported()) {
            is = new RecyclableBufferedStream(is, byteArrayPool);
        }
        // The mark is set once, at the stream's current position, before the first parser reads.
        is.mark(5242880);
        // The anonymous class needs an effectively final reference, hence this copy of the
        // reassigned parameter.
        final InputStream markedStream = is;
        return d(parsers, new k_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    int i = parser.e(markedStream, byteArrayPool);
                    return i;
                } finally {
                    // The reset sits in finally, so even a parser that threw leaves the stream at
                    // the mark, and the next parser starts from the same bytes.
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * A null buffer gives -1. The release in finally runs after every parser attempt, so with
     * three parsers that all return -1 it runs three times on the same buffer.
     */
    public static int c(@NonNull List<ImageHeaderParser> parsers, @Nullable final ByteBuffer buffer, @NonNull final CwDecoder byteArrayPool) throws IOException {
        if (buffer == null) {
            return -1;
        }
        return d(parsers, new k_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    int i = parser.c(buffer, byteArrayPool);
                    return i;
                } finally {
                    ByteBufferUtils.release(buffer);
                }
            }
        });
    }

    /**
     * Unlike b(), nothing is shared between attempts. Each parser gets a fresh FileInputStream on
     * the descriptor from c(), wrapped with the pool.
     */
    @RequiresApi(21)
    public static int a(@NonNull List<ImageHeaderParser> parsers, @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, @NonNull final CwDecoder byteArrayPool) throws IOException {
        return d(parsers, new k_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedStream is = null;
                try {
                    is = new RecyclableBufferedStream(new FileInputStream(parcelFileDescriptorRewinder.c().getFileDescriptor()), byteArrayPool);
                    int i = parser.e(is, byteArrayPool);
                    return i;
                } finally {
                    if (is != null) {
                        // Releasing in finally returns pooled storage even when the parser throws.
                        // If opening the stream failed, is is still null and the release is
                        // skipped.
                        is.release();
                    }
                    // c() is called once more after every attempt, whether the parser returned or
                    // threw.
                    parcelFileDescriptorRewinder.c();
                }
            }
        });
    }

    /**
     * Same wrap, mark and reset sequence as b(), returning UNKNOWN for a null stream.
     */
    @NonNull
    public static ImageHeaderParser.ImageType f(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is, @NonNull final CwDecoder byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedStream(is, byteArrayPool);
        }
        is.mark(5242880);
        final InputStream markedStream = is;
        return h(parsers, new l_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    ImageHeaderParser.ImageType type = parser.b(markedStream);
                    return type;
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * Unlike c() and k(), this takes no pool. A null buffer yields UNKNOWN.
     */
    @NonNull
    public static ImageHeaderParser.ImageType g(@NonNull List<ImageHeaderParser> parsers, @Nullable final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return h(parsers, new l_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    ImageHeaderParser.ImageType type = parser.a(buffer);
                    return type;
                } finally {
                    ByteBufferUtils.release(buffer);
                }
            }
        });
    }

    /**
     * Same per-attempt open, release and c() sequence as a(), returning UNKNOWN when the list is
     * empty or no parser recognises the type.
     */
    @RequiresApi(21)
    @NonNull
    public static ImageHeaderParser.ImageType e(@NonNull List<ImageHeaderParser> parsers, @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, @NonNull final CwDecoder byteArrayPool) throws IOException {
        return h(parsers, new l_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedStream is = null;
                try {
                    is = new RecyclableBufferedStream(new FileInputStream(parcelFileDescriptorRewinder.c().getFileDescriptor()), byteArrayPool);
                    ImageHeaderParser.ImageType type = parser.b(is);
                    return type;
                } finally {
                    if (is != null) {
                        is.release();
                    }
                    parcelFileDescriptorRewinder.c();
                }
            }
        });
    }

    /**
     * Same per-attempt open, release and c() sequence as a(); false when the list is empty or
     * every parser answers false.
     */
    @RequiresApi(21)
    public static boolean i(@NonNull List<ImageHeaderParser> parsers, @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, @NonNull final CwDecoder byteArrayPool) throws IOException {
        return l(parsers, new j_2() {
            @Override
            public boolean a(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedStream is = null;
                try {
                    is = new RecyclableBufferedStream(new FileInputStream(parcelFileDescriptorRewinder.c().getFileDescriptor()), byteArrayPool);
                    boolean z = parser.d(is, byteArrayPool);
                    return z;
                } finally {
                    if (is != null) {
                        is.release();
                    }
                    parcelFileDescriptorRewinder.c();
                }
            }
        });
    }

    /**
     * A null stream gives false. Otherwise the same wrap, mark and reset sequence as b() and f().
     */
    public static boolean j(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is, @NonNull final CwDecoder byteArrayPool) throws IOException {
        if (is == null) {
            return false;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedStream(is, byteArrayPool);
        }
        is.mark(5242880);
        final InputStream markedStream = is;
        return l(parsers, new j_2() {
            @Override
            public boolean a(ImageHeaderParser parser) throws IOException {
                try {
                    boolean z = parser.d(markedStream, byteArrayPool);
                    return z;
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * A null buffer gives false. The buffer is released after every parser attempt, as in c() and
     * g().
     */
    public static boolean k(@NonNull List<ImageHeaderParser> parsers, @Nullable final ByteBuffer buffer, @NonNull final CwDecoder byteArrayPool) throws IOException {
        if (buffer == null) {
            return false;
        }
        return l(parsers, new j_2() {
            @Override
            public boolean a(ImageHeaderParser parser) throws IOException {
                try {
                    boolean z = parser.f(buffer, byteArrayPool);
                    return z;
                } finally {
                    ByteBufferUtils.release(buffer);
                }
            }
        });
    }
}
