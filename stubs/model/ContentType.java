// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the media types of request bodies.
package model;

import java.net.URLConnection;

import okhttp3.MediaType;

public final class ContentType {
    public static final MediaType STREAM = MediaType.get("application/octet-stream");
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    public static final MediaType TEXT = MediaType.get("text/plain; charset=utf-8");

    private ContentType() {
    }

    /** The media type for a file name's extension (STREAM when unknown). */
    public static MediaType guess(String fileName) {
        String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
        MediaType mediaType = type == null ? null : MediaType.parse(type);
        return mediaType == null ? STREAM : mediaType;
    }
}
