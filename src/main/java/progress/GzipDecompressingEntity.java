/*
 * Wraps an HTTP entity so its content is read through a gzip decoder, while the base wrapper's
 * copy loop still reports progress and allows cancelling.
 */
package progress;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import callback.ProgressListener;
import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class GzipDecompressingEntity extends ProgressEntityWrapper {


    /**
     * Instantiates a new gzip decompressing entity.
     *
     * @param entity the entity
     */
    public GzipDecompressingEntity(HttpEntity entity) {
        super(entity);
    }

    @Override
    public void setListener(ProgressListener listener) {
        super.listener = listener;
    }

    @Override
    public InputStream wrapStream(InputStream wrapped) throws IOException {
        // The decoder reads the gzip header here, so a malformed header fails inside openContent,
        // which then closes the raw stream.
        return new GZIPInputStream(wrapped);
    }

    @Override
    public Header getContentEncoding() {
        /* This HttpEntityWrapper has dealt with the Content-Encoding. */
        return null;
    }

    @Override
    public long getContentLength() {
        // The decompressed size is not known in advance, so the length is reported as unknown.
        return -1;
    }

}
