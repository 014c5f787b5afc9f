/*
 * Sends a fixed string as a ContentType.TEXT request body; the no-argument form sends an empty
 * body of length 0.
 */
package app.upload;

import androidx.annotation.NonNull;

import java.io.IOException;

import model.ContentType;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * 上传字符串
 *
 */
public class TextRequestBody extends RequestBody
{
	/**
	 * 文本内容.
	 */
	@NonNull
	public final String text;

	/**
	 * byte数组.
	 */
	public final byte[] bytes;

	public TextRequestBody() {
		this("");
	}

	public TextRequestBody(final String text) {
		this.text  = text;
		// Encoded once with the default charset, so each writeTo call writes the same bytes.
		this.bytes = text.getBytes();
	}

	@Override
	public long contentLength() {
		return bytes.length;
	}

	@Override
	public MediaType contentType() {
		return ContentType.TEXT;
	}

	@Override
	public @NonNull String toString()
	{
		return text;
	}


	@Override
	public void writeTo(final BufferedSink sink) throws IOException {
		sink.write(bytes, 0, bytes.length);
	}
}
