/*
 * Wraps a request body so that the bytes written during upload are counted and reported. writeTo
 * records the delegate's length, then routes the delegate's output through ProgressSink, where
 * each write adds to bytesWritten and schedules updateProgress on the request's thread mode.
 * updateProgress reports byte counts on each call, but reports the percentage and logs a line only
 * when the percentage changes. Listener calls happen only while the lifecycle owner is active.
 */
package app.upload;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import http.HttpLog;
import http.HttpUtils;

import com.prirarel.http.lifecycle.HttpLifecycleManager;
import com.prirarel.http.listener.OnUpdateListener;

import java.io.IOException;

import request.HttpRequest;

import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 带进度回调的RequestBody
 *
 */
public class ProgressRequestBody extends DelegatingRequestBody
{
	@NonNull public final HttpRequest<?> request;
	public final OnUpdateListener<?> listener;
	public final LifecycleOwner lifecycleOwner;
	public long bytesWritten = 0L;
	public long totalBytes = 0L;
	public int lastProgress = 0;

	public ProgressRequestBody(final HttpRequest<?> request, final RequestBody delegate, final LifecycleOwner lifecycleOwner, final OnUpdateListener<?> listener)
	{
		super(delegate);
		this.request = request;
		this.lifecycleOwner = lifecycleOwner;
		this.listener = listener;
	}

	/**
	 * 更新进度
	 */
	public final void updateProgress()
	{
		if (listener != null && HttpLifecycleManager.isLifecycleActive(lifecycleOwner))
		{
			listener.onByte(totalBytes, bytesWritten);
		}
		int progress = HttpUtils.computeProgress(totalBytes, bytesWritten);
		if (progress != lastProgress)
		{
			lastProgress = progress;
			if (listener != null && HttpLifecycleManager.isLifecycleActive(lifecycleOwner))
			{
				listener.onProgress(progress);
			}
			HttpLog.print(
					request,
					"Uploading in progress, uploaded: " + bytesWritten + " / " + totalBytes + ", progress: " + progress + "%");
		}
	}

	@Override
	public void writeTo(@NonNull final BufferedSink sink) throws IOException
	{
		// totalBytes is the delegate's contentLength, which can be -1 for an unknown length;
		// computeProgress receives that value as is.
		totalBytes = contentLength();
		ProgressSink progressSink = new ProgressSink(sink);
		BufferedSink bufferedSink = Okio.buffer(progressSink);
		getDelegate().writeTo(bufferedSink);
		// The buffered wrapper holds bytes until it is flushed, so without this the tail would
		// reach neither ProgressSink nor the network.
		bufferedSink.flush();
	}


	public class ProgressSink extends ForwardingSink
	{
		public ProgressSink(final Sink delegate)
		{
			super(delegate);
		}

		@Override
		public void write(final Buffer source, final long byteCount) throws IOException
		{
			super.write(source, byteCount);
			// bytesWritten grows only after super.write returns, so a failed write is not counted.
			bytesWritten += byteCount;
			HttpUtils.runOn(request.getThreadMode(), ProgressRequestBody.this::updateProgress);
		}
	}
}
