/*
 * Sends a file as an HTTP entity, copying it in 4096-byte chunks and giving each chunk's running
 * total to an optional listener that can cancel the send.
 */
package progress;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import callback.ProgressListener;
import com.lidroid.xutils.util.IOUtils;
import org.apache.http.entity.FileEntity;

/**
 * 可以使用监听器的文件Entity.
 */
public class ProgressFileEntity extends FileEntity implements ProgressAware {

    /** 已写字节数. */
    public long bytesWritten = 0L;

    /** 进度接收器. */
    public ProgressListener listener = null;

    public long contentLength;


    /**
     * Instantiates a new progress file entity.
     *
     * @param file        the file
     * @param contentType the content type
     */
    public ProgressFileEntity(File file, String contentType) {
        super(file, contentType);
        // The total is read once here, so later changes to the file's size do not show in progress
        // reports.
        contentLength = file.length();
    }

    @Override
    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        FileInputStream instream = null;
        try {
            // A fresh stream is opened for each write and is closed in the finally block, even
            // when the listener cancels.
            instream = new FileInputStream(file);
            byte[] tmp = new byte[4096];
            int l;

            while ((l = instream.read(tmp)) != -1) {

                // 执行写操作
                outstream.write(tmp, 0, l);
                bytesWritten = bytesWritten + l;

                if (listener != null) {
                    boolean goOn = listener.updateProgress(contentLength, bytesWritten, false);
                    if (!goOn) {
                        // Returning false from the listener aborts with an InterruptedIOException
                        // after the current chunk has already been written.
                        throw new InterruptedIOException("stop");
                    }
                }

            }

            // 确保数据被输出
            outstream.flush();

            if (listener != null) {
                // Reached only when the whole file was copied and flushed.
                listener.updateProgress(contentLength, bytesWritten, true);
            }

        } finally {
            IOUtils.closeQuietly(instream);
        }
    }
}
