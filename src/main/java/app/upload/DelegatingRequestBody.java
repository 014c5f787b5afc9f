/*
 * Forwards contentLength, contentType and writeTo to the wrapped body unchanged, so subclasses
 * such as TypedRequestBody and ProgressRequestBody can override one part and keep the rest.
 */
package app.upload;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * 代理RequestBody
 *
 */
public class DelegatingRequestBody extends RequestBody
{
	public final RequestBody delegate;

	public DelegatingRequestBody(final RequestBody delegate)
	{
		this.delegate = delegate;
	}

	public RequestBody getDelegate()
	{
		return delegate;
	}

	@Override
	public long contentLength() throws IOException
	{
		return delegate.contentLength();
	}

	@Override
	public MediaType contentType()
	{
		return delegate.contentType();
	}

	@Override
	public void writeTo(@NonNull final BufferedSink bufferedSink) throws IOException
	{
		delegate.writeTo(bufferedSink);
	}
}
