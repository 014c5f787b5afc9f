// Stand-in for NoHttp (com.yanzhenjie.nohttp.download): runs downloads on worker threads through
// OkHttp, writes them to a temporary file renamed on completion, and reports on the main looper.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.WorkerQueue;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.error.TimeoutError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

public class DownloadQueue extends WorkerQueue {
    public DownloadQueue(int threadPoolSize) {
        super(threadPoolSize, "NoHttp-DownloadQueue");
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        execute(() -> download(what, request, listener));
    }

    private void download(int what, DownloadRequest request, DownloadListener listener) {
        File dir = new File(request.getFileDir());
        File target = new File(dir, request.getFileName());
        if (target.exists() && !request.isDeleteOld()) {
            post(() -> listener.onFinish(what, target.getAbsolutePath()));
            return;
        }
        File temp = new File(dir, request.getFileName() + ".nohttp");
        try {
            if (!dir.exists() && !dir.mkdirs() && !dir.exists()) {
                throw new IOException("Cannot create folder " + dir);
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("Cannot replace " + target);
            }
            long rangeSize = request.isRange() && temp.exists() ? temp.length() : 0;
            if (!request.isRange() && temp.exists()) temp.delete();
            if (rangeSize > 0) request.setHeader("Range", "bytes=" + rangeSize + "-");
            try (okhttp3.Response raw = NoHttp.getNetworkExecutor().execute(request)) {
                if (request.isCanceled()) {
                    post(() -> listener.onCancel(what));
                    return;
                }
                if (!raw.isSuccessful()) {
                    throw new IOException("Download failed: HTTP " + raw.code() + " " + raw.message());
                }
                boolean resumed = rangeSize > 0 && raw.code() == 206;
                if (!resumed) rangeSize = 0;
                Headers headers = new Headers(raw.headers());
                long length = raw.body() == null ? -1 : raw.body().contentLength();
                final long start = rangeSize;
                final long allCount = length < 0 ? 0 : length + start;
                post(() -> listener.onStart(what, resumed, start, headers, allCount));
                long done = start;
                long begin = System.currentTimeMillis();
                int lastProgress = -1;
                try (InputStream in = raw.body().byteStream();
                     OutputStream out = new FileOutputStream(temp, resumed)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (request.isCanceled()) {
                            post(() -> listener.onCancel(what));
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        if (allCount > 0) {
                            int progress = (int) (done * 100 / allCount);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                long elapsed = Math.max(1, System.currentTimeMillis() - begin);
                                final long count = done;
                                final long speed = (done - start) * 1000 / elapsed;
                                post(() -> listener.onProgress(what, progress, count, speed));
                            }
                        }
                    }
                }
            }
            if (!temp.renameTo(target)) {
                throw new IOException("Cannot rename " + temp + " to " + target);
            }
            post(() -> listener.onFinish(what, target.getAbsolutePath()));
        } catch (Exception e) {
            Logger.e(e);
            if (request.isCanceled()) {
                post(() -> listener.onCancel(what));
                return;
            }
            // Only socket timeouts get a NoHttp error type here. Any other failure, including a
            // non-2xx HTTP status, reaches onDownloadError as the raw exception, whereas NoHttp
            // maps such failures to its own error types, such as ServerError or UnKnownHostError.
            Exception error = e instanceof SocketTimeoutException ? new TimeoutError(e.getMessage(), e) : e;
            post(() -> listener.onDownloadError(what, error));
        }
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
