/*
 * Holds a JSON string as an OkHttp request body of type ContentType.JSON. The JSONObject,
 * JSONArray, Map and List constructors turn their argument into JSON text, pass it through
 * HttpUtils.formatJson and end in the String constructor.
 */
package app.upload;

import androidx.annotation.NonNull;

import http.HttpUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import model.ContentType;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON请求体
 *
 */
public class JsonRequestBody extends RequestBody
{
	/**
	 * JSON 字符串.
	 */
	@NonNull
	public final String json;

	/**
	 * byte数组.
	 */
	public final byte[] bytes;

	public JsonRequestBody(final String json) {
		this.json  = json;
		// The bytes are computed once with the default charset, so contentLength is a byte count,
		// which can exceed json.length() for non-ASCII text.
		this.bytes = json.getBytes();
	}

	public JsonRequestBody(final JSONObject jsonObject) {
		this(HttpUtils.formatJson(jsonObject.toString()));
	}

	public JsonRequestBody(final JSONArray jsonArray) {
		this(HttpUtils.formatJson(jsonArray.toString()));
	}

	public JsonRequestBody(final Map<?,?> map) {
		this(new JSONObject(map));
	}

	public JsonRequestBody(final List<?> list) {
		this(new JSONArray(list));
	}

	public @NonNull String getJson() {
		return json;
	}

	@Override
	public long contentLength() {
		return bytes.length;
	}

	@Override
	public MediaType contentType() {
		return ContentType.JSON;
	}

	@Override
	public @NonNull String toString()
	{
		return json;
	}


	@Override
	public void writeTo(final BufferedSink sink) throws IOException {
		sink.write(bytes, 0, bytes.length);
	}
}
