/*
 * Streams a file or an input stream as a request body, keeping the file name for callers and a
 * length fixed at construction.
 */
package app.upload;

import http.HttpUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import model.ContentType;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传文件
 *
 */
public class FileRequestBody extends RequestBody
{
	public final Source source;
	public final MediaType mediaType;
	public final String fileName;
	public final long length;

	public FileRequestBody(InputStream inputStream, String fileName) throws IOException
	{
		// The length is the value available() reports at construction, and the type is always
		// ContentType.STREAM.
		this(Okio.source(inputStream), ContentType.STREAM, fileName, inputStream.available());
	}

	public FileRequestBody(File file) throws FileNotFoundException
	{
		this(Okio.source(file), ContentType.guess(file.getName()), file.getName(), file.length());
	}

	public FileRequestBody(Source source, MediaType mediaType, String fileName, long length)
	{
		this.source = source;
		this.mediaType = mediaType;
		this.fileName = fileName;
		this.length = length;
	}

	public String getFileName()
	{
		return fileName;
	}

	@Override
	public long contentLength()
	{
		// A length of zero is reported as -1, which OkHttp treats as an unknown length.
		return length == 0 ? -1 : length;
	}

	@Override
	public MediaType contentType()
	{
		return mediaType;
	}

	@Override
	public void writeTo(BufferedSink bufferedSink) throws IOException
	{
		try
		{
			bufferedSink.writeAll(source);
		}
		finally
		{
			// The source is closed in finally, whether or not writeAll succeeded.
			HttpUtils.closeStream(source);
		}
	}
}
