/*
 * Wraps a stream so that, after mark, reads, skips and available are capped by a countdown that
 * starts at the mark's read limit, and reset lifts the cap again. Every read path first asks
 * clampToLimit how much it may take, then reports what was actually taken to consume, which lowers
 * the shared limit field.
 */
package app.imaging;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * After {@link #mark(int)}, allows reading only up to the mark's read limit until {@link #reset()}.
 */
public class LimitedInputStream extends FilterInputStream {
    public static final int END_OF_STREAM = -1;
    public static final int NO_LIMIT = Integer.MIN_VALUE;
    /**
     * Bytes still allowed since the last mark. NO_LIMIT means there is no cap, and reaching 0
     * makes reads report end of stream.
     */
    public int limit = Integer.MIN_VALUE;

    public LimitedInputStream(@NonNull InputStream in) {
        super(in);
    }

    @Override
    public int available() throws IOException {
        return this.limit == Integer.MIN_VALUE ? super.available() : Math.min(this.limit, super.available());
    }

    /**
     * Returns -1 once the budget is spent, otherwise the request cut down to the budget. For
     * example, limit 6 and desired 8 gives 6.
     */
    public final long clampToLimit(long desired) {
        if (this.limit == 0) {
            return -1L;
        } else {
            return this.limit != Integer.MIN_VALUE && desired > this.limit ? this.limit : desired;
        }
    }

    public final void consume(long read) {
        // A -1 result means nothing was read, so the budget is left unchanged.
        if (this.limit != Integer.MIN_VALUE && read != -1L) {
            this.limit = (int) (this.limit - read);
        }

    }

    @Override
    public synchronized void mark(int readlimit) {
        super.mark(readlimit);
        this.limit = readlimit;
    }

    @Override
    public int read() throws IOException {
        if (this.clampToLimit(1L) == -1L) {
            return -1;
        } else {
            int read = super.read();
            this.consume(1L);
            return read;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        this.limit = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long toSkip = this.clampToLimit(byteCount);
        if (toSkip == -1L) {
            return 0L;
        } else {
            long read = super.skip(toSkip);
            this.consume(read);
            return read;
        }
    }

    @Override
    public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int toRead = (int) this.clampToLimit(byteCount);
        if (toRead == -1) {
            return -1;
        } else {
            int read = super.read(buffer, byteOffset, toRead);
            this.consume(read);
            return read;
        }
    }
}
