/*
 * Decorates an HTTP entity so that writing its content reports progress to a listener, which can
 * also cancel the write. Subclasses supply wrapStream, and openContent applies it to the wrapped
 * entity's raw stream. getContent hands out that decorated stream, and writeTo copies it to the
 * output while counting bytes against the length captured at construction. The count, listener and
 * total are public fields shared with subclasses.
 */
package progress;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import callback.ProgressListener;
import com.lidroid.xutils.util.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * 支持上传和下载进度的Entity Wrapper
 */
public abstract class ProgressEntityWrapper extends HttpEntityWrapper implements ProgressAware {

    /**
     * Holds the one decorated stream of a streaming entity, whose content can be obtained only
     * once, so later getContent calls reuse it; stays null for repeatable entities.
     */
    public InputStream cachedStream;

    /** 已写字节数. */
    public long bytesWritten = 0L;

    /** 进度接收器. */
    public ProgressListener listener = null;

    /** 内容总长度. */
    public long contentLength;


    /**
     * Instantiates a new progress entity wrapper.
     *
     * @param entity the entity
     */
    public ProgressEntityWrapper(HttpEntity entity) {
        super(entity);
        // Captured once and passed to the listener as the total; it is negative when the wrapped
        // entity's length is unknown.
        this.contentLength = entity.getContentLength();
    }

    @Override
    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }


    /**
     * Open content.
     *
     * @return the input stream
     * @throws IOException the iO exception
     */
    public final InputStream openContent() throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = wrappedEntity.getContent();
            return wrapStream(inputStream);
        } catch (IOException e) {
            // only clean up on exception
            IOUtils.closeQuietly(inputStream);
            throw e;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InputStream getContent() throws IOException {
        if (wrappedEntity.isStreaming()) {
            if (cachedStream == null) {
                cachedStream = openContent();
            }
            return cachedStream;
        } else {
            return openContent();
        }
    }

    @Override
    public long getContentLength() {
        // Reported as unknown because the decorated stream need not match the wrapped entity's
        // byte count.
        return -1;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        InputStream instream = null;
        try {
            instream = getContent();
            byte[] tmp = new byte[4096];
            int l;

            while ((l = instream.read(tmp)) != -1) {

                // 执行写操作
                outstream.write(tmp, 0, l);
                // Counts bytes read from the decorated stream, not bytes of the wrapped entity.
                bytesWritten = bytesWritten + l;

                if (listener != null) {
                    boolean goOn = listener.updateProgress(contentLength, bytesWritten, false);
                    if (!goOn) {
                        // A listener returning false cancels the write after the current chunk;
                        // the finally block still closes the input stream.
                        throw new InterruptedIOException("stop");
                    }
                }

            }

            // 确保数据被输出
            outstream.flush();

            if (listener != null) {
                // The final call with true happens only after a complete copy and flush, never
                // after cancellation.
                listener.updateProgress(contentLength, bytesWritten, true);
            }

        } finally {
            IOUtils.closeQuietly(instream);
        }
    }

    /**
     * Decorates stream from {@link HttpEntity#getContent()}.
     *
     * @param wrapped wrapped stream
     * @return wrapping stream
     * @throws IOException if error occurs
     */
    public abstract InputStream wrapStream(InputStream wrapped) throws IOException;
}
