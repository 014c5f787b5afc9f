/*
 * Wraps HttpURLConnection for four blocking transfers: a size-capped GET, a download streamed to a
 * file, a POST of raw bytes and a multipart file upload. Each method opens its own connection and
 * turns the response code or a caught exception into a NetResult with a success flag and a
 * message, instead of throwing I/O exceptions. Download and upload check the shared cancelled flag
 * after each chunk, so cancel() stops the running transfer. Progress reaches listeners at most
 * about once a second, plus one final call.
 */
package net;

import debugging.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.UUID;

public class HttpUtils {
    public final String tag = "HttpUtils";
    /**
     * Set only by cancel() and read by downloadFile and uploadFile after each chunk; nothing here
     * sets it back to false, so after a cancel every later transfer on this instance stops after
     * its first chunk.
     */
    public boolean cancelled = false;

    /**
     * The one value is used as both the connect and the read timeout, in milliseconds.
     */
    public NetResult httpGet(String url) {
        return httpGetWithTimeout(url, 5 * 1000);
    }

    /**
     * GET 请求
     */
    public  NetResult httpGetWithTimeout(String url, int timeOut) {
        HttpURLConnection conn = null;
        NetResult result = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            conn.setRequestMethod("GET");
            // Redirects are handled by hand below, so only a 302 is followed, and only once; a 301
            // or 307 ends as a failure whose message is that code.
            conn.setInstanceFollowRedirects(false);//不重定向
            conn.connect();
            int responsCode = conn.getResponseCode();
            String responseMsg = conn.getResponseMessage();
            if (responsCode == 302) {//需要重定向
                // No base URL is passed, so a relative Location has no protocol and ends in the
                // MalformedURLException result.
                url = conn.getHeaderField("Location");
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(timeOut);
                conn.setReadTimeout(timeOut);
                conn.setRequestMethod("GET");
                conn.connect();
                responsCode = conn.getResponseCode();
                responseMsg = conn.getResponseMessage();
            }
            if (responsCode == 200) {
                InputStream in = conn.getInputStream();
                // A 4 MiB buffer is allocated on each call; a body longer than 4,194,304 bytes is
                // cut to that length and still reported as success.
                byte[] buffer = new byte[4 * 1024 * 1024];
                // 读到流结束或缓冲区满为止
                int len = 0;
                int read;
                // Each read fills from offset len into the remaining space, so a 10,000-byte body
                // read in 4,096-byte pieces ends with len = 10,000. The len check comes first so
                // that read is never called with zero space, which would return 0 and never reach
                // -1.
                while (len < buffer.length && (read = in.read(buffer, len, buffer.length - len)) != -1) {
                    len += read;
                }
                in.close();
                // Only the filled part is copied, so an empty body gives a zero-length array, not
                // null.
                result = new NetResult(true, "success", Arrays.copyOfRange(buffer, 0, len));
            } else {
                // A failure message is the numeric code as text, e.g. 404 gives "404", in place of
                // the reason phrase; code 0 gets the fixed "-10".
                if (responsCode == 0) {
                    responseMsg = "-10";
                } else {
                    responseMsg = responsCode + "";
                }
                result = new NetResult(false, responseMsg, null);
            }
        } catch (MalformedURLException ex) {
            // The catch order matters: MalformedURLException, ConnectException and
            // SocketTimeoutException are all subclasses of IOException and would otherwise fall
            // into the generic "IOException" result.
            result = new NetResult(false, "MalformedURLException", null);
        } catch (final ConnectException ex) {
            result = new NetResult(false, "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25", null);
        } catch (final SocketTimeoutException ex) {
            result = new NetResult(false, "\u670d\u52a1\u5668\u54cd\u5e94\u8d85\u65f6", null);
        } catch (final IOException ex) {
            result = new NetResult(false, "IOException", null);
        }
        return result;
    }

    /**
     * 下载文件
     */
    public NetResult downloadFile(String loadUrl, String filePath, DownloadListener2 listener) {
        // The body is written to filePath and buffered in memory at the same time, so the whole
        // file is also returned as data. Redirects follow the connection's default setting.
        try {
            URL url = new URL(loadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // getResponseCode opens the connection itself, so no explicit connect() is needed
            // here.
            int responseCode = conn.getResponseCode();
            Logger.d(tag, "DownloadThread==> conn.getResponseCode()==" + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // This is -1 when the server sends no usable length, and listeners then receive -1
                // as the total.
                int sumLen = conn.getContentLength(); //文件长度
                InputStream input = conn.getInputStream();
                int downLen = 0; //已下载的文件总长度
                int curLen = 0; //当前下载的长度
                int len = 0;
                byte[] buff = new byte[1024 * 4];
                Logger.d(tag, "---\u5f00\u59cb\u4e0b\u8f7d---");
                ByteArrayOutputStream os;
                RandomAccessFile raf;
                os = new ByteArrayOutputStream(input.available());
                raf = new RandomAccessFile(filePath, "rw");
                // The one-second timer starts before the first read, so a download that finishes
                // within a second produces only the final progress call.
                long lastTime = System.currentTimeMillis();//每秒通知一次，防止界面太卡
                while ((len = (input.read(buff))) != -1) {
                    downLen += len;
                    // curLen counts the bytes since the last callback and is reset after each one.
                    // For example, chunks of 4,096, 4,096 and 1,000 bytes inside one second are
                    // reported together as len = 9,192.
                    curLen += len;
                    Logger.d(tag, "\u603b\u957f\u5ea6:" + sumLen + ",\u5df2\u7ecf\u5b8c\u6210\u7684\u6587\u4ef6downLen=" + downLen);
                    raf.write(buff,0,len);
                    os.write(buff, 0, len);
                    if (listener != null) {
                        long now = System.currentTimeMillis();
                        if (now - lastTime > 1000) {
                            lastTime = now;
                            listener.onProgress(sumLen, downLen, curLen);
                            curLen = 0;
                        }
                    }
                    // Cancellation is checked after the chunk is already written, so one more
                    // chunk lands in the file. The result is still a success if the byte count
                    // equals the Content-Length: with sumLen 10,000 and chunks of 4,096, 4,096 and
                    // 1,808, a cancel seen on the third chunk returns the full data.
                    if (cancelled) {
                        try {
                            raf.close();
                            input.close();
                            conn.disconnect();
                        } catch (Exception e) {

                        }
                        if (listener != null) {
                            listener.onProgress(sumLen, downLen, curLen);
                        }
                        if(sumLen == downLen){
                            return new NetResult(true, "\u4e0b\u8f7d\u5b8c\u6210", os.toByteArray());
                        }
                        return new NetResult(false, "\u4e0b\u8f7d\u5931\u8d25", null);
                    }
                }
                // This final call reports the leftover curLen, so the len values a listener
                // receives add up to downLen.
                if (listener != null) {
                    listener.onProgress(sumLen, downLen, curLen);
                }
                Logger.d(tag, "\u4e0b\u8f7d\u5b8c\u6210 len=" + downLen);
                // End of stream counts as completion; sumLen is not compared on this path.
                NetResult result = new NetResult(true, "\u4e0b\u8f7d\u5b8c\u6210", os.toByteArray());
                try {
                    os.close();
                    raf.close();
                    input.close();
                    conn.disconnect();
                } catch (Exception e) {

                }
                return result;
            } else {
                // Every non-200 code, including redirects, ends here, and the code is appended to
                // the failure message.
                Logger.d(tag, "\u8bf7\u6c42\u4e0b\u8f7d\u670d\u52a1\u5668\u5931\u8d25!");
                try {
                    conn.disconnect();
                } catch (Exception e) {

                }
                return new NetResult(false, "\u4e0b\u8f7d\u5931\u8d25,\u8fde\u63a5\u670d\u52a1\u5668\u51fa\u9519! conn.getResponseCode():" + responseCode, null);
            }
        } catch (Exception e) {
            // Exception is caught, so errors from opening the file, read timeouts and runtime
            // errors all become a failure whose message carries the exception text.
            Logger.d(tag, "DownloadAPKThread \u4e0b\u8f7d\u5931\u8d25!Exception:" + e.getMessage());
            return new NetResult(false, "DownloadAPKThread \u4e0b\u8f7d\u5931\u8d25!Exception:" + e.getMessage(), null);
        }
    }


    /**
     * POST请求
     *
     * @param path
     * @param content
     * @return
     */
    public NetResult httpPost(String path, byte[] content) {
        HttpURLConnection conn = null;
        NetResult result = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            // Timeouts are 30 seconds here, compared with 5 seconds for the GET and the download.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            // This content type is always sent, so the caller must pass bytes that are already
            // form-encoded.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // When content is null or empty, no request body is written.
            if (content != null && content.length > 0) {
                conn.setRequestProperty("Content-Length", String.valueOf(content.length));
                OutputStream outStream = conn.getOutputStream();
                // 写入数据
                outStream.write(content);
            }
            // getOutputStream already connects when there is a body, and connect() on an open
            // connection is ignored, so this call only matters when content is null or empty.
            conn.connect();
            int responseCode = conn.getResponseCode();
            String responseMsg = conn.getResponseMessage();
            // Only 200 counts as success. Any other code, such as 201 or 204, returns the server's
            // reason phrase as the message, unlike httpGet, which uses the numeric code.
            if (responseCode == 200) {
                // 连接成功，返回数据
                InputStream inputStream = conn.getInputStream();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                byte[] buf = new byte[1024];
                int len = 0;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(bufferedInputStream.available());
                // Unlike httpGet, the body is read to the end with no size cap.
                while ((len = bufferedInputStream.read(buf)) != -1) {
                    byteArrayOutputStream.write(buf, 0, len);
                }
                byte[] data = byteArrayOutputStream.toByteArray();
                bufferedInputStream.close();
                byteArrayOutputStream.close();
                result = new NetResult(true, "success", data);
            } else {
                result = new NetResult(false, responseMsg, null);
            }
        } catch (MalformedURLException ex) {
            result = new NetResult(false, "MalformedURLException", null);
        } catch (final ConnectException ex) {
            result = new NetResult(false, "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25", null);
        } catch (final SocketTimeoutException ex) {
            result = new NetResult(false, "\u670d\u52a1\u5668\u54cd\u5e94\u8d85\u65f6", null);
        } catch (final IOException ex) {
            result = new NetResult(false, "IOException", null);
        }
        return result;
    }


    /**
     * Sends the file as one multipart/form-data part named "file". The result is a success only
     * when the server answers 200 and every byte of the file was written.
     */
    public NetResult uploadFile(String url, String path, UploadListener listener, int timeOut) {
        Logger.d(tag, "------uploadFile--------");
        File file = new File(path);
        // A missing path fails before any connection is opened.
        if (!file.exists()) {
            return new NetResult(false, "Not found file!", null);
        }
        String boundary = UUID.randomUUID().toString();
        // 在开头和结尾都多了两个-
        String mTwoHyphens = "--";
        // 8KB
        int bufferSize = 8 * 1024;
        String fileName = file.getName();
        int fileLen = (int)file.length();
        try {
            FileInputStream fis = new FileInputStream(new File(path));
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Chunked streaming sends the body in 256 KB chunks instead of buffering it to compute
            // a Content-Length. It has to be set before getOutputStream connects.
            conn.setChunkedStreamingMode(1024 * 256);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setReadTimeout(timeOut);
            conn.setConnectTimeout(timeOut);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="
                    + boundary);
            OutputStream out = conn.getOutputStream();
            // 开始写入分隔 // 确定文本格式,请求数据
            StringBuilder sb = new StringBuilder();
            // The part header is the boundary line, the Content-Disposition with the file name, a
            // content type and a blank line. getBytes() uses the platform charset, so how a
            // non-ASCII file name is encoded depends on the device.
            sb.append(mTwoHyphens).append(boundary).append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
                    .append(fileName).append("\"\r\n");
            sb.append("Content-Type:application/octet-stream ").append("\r\n");
            sb.append("\r\n");
            out.write(sb.toString().getBytes());
            int curr = 0;
            int upTotal = 0;
            byte[] buffer = new byte[bufferSize];
            int curLen = 0;
            long lastTime = System.currentTimeMillis();//每秒通知一次，防止界面太卡
            Logger.d(tag, "\u5f00\u59cb\u4e0a\u4f20");
            while ((curr = fis.read(buffer)) != -1) {
                out.write(buffer, 0, curr);
                upTotal += curr;//上传总量
                curLen += curr; //此时上传量
                Logger.d(tag,"fileLen="+fileLen+" upTotal="+upTotal+" curr="+curr);
                // lastTime only moves when a listener is present, so throttling affects callbacks
                // only.
                if (System.currentTimeMillis() - lastTime > 1000) {
                    if (listener != null) {
                        lastTime = System.currentTimeMillis();
                        listener.onProgress(fileLen, upTotal, curLen);
                        curLen = 0;
                    }
                }
                // After a cancel the closing boundary is still written and the request completes,
                // so the server receives a shortened part, while the result below becomes "fail".
                if (cancelled) {
                    Logger.d(tag, "\u505c\u6b62\u4e0a\u4f20");
                    break;
                }
            }
            if (listener != null) {
                listener.onProgress(fileLen, upTotal, curLen);
            }
            // A CRLF ends the file data, and the boundary followed by "--" closes the multipart
            // body.
            out.write("\r\n".getBytes());
            byte[] end_data = (mTwoHyphens + boundary + mTwoHyphens + "\r\n")
                    .getBytes();
            out.write(end_data); // 写入结束符
            fis.close();
            out.flush();
            out.close();
            // 得到服务器的回应码(500表示服务器错误，404表示服务器找不到请求URL，”200“表示请求URL和服务器成功)
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();
            Logger.d(tag, "\u4e0a\u4f20:" + responseCode + "  msg:" + responseMessage);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // 连接成功，返回数据
                InputStream inputStream = conn.getInputStream();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                byte[] buf = new byte[1024];
                int len = 0;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(inputStream.available());
                while ((len = bufferedInputStream.read(buf)) != -1) {
                    byteArrayOutputStream.write(buf, 0, len);
                }
                byte[] data = byteArrayOutputStream.toByteArray();
                inputStream.close();
                conn.disconnect();
                Logger.d(tag, "\u4e0a\u4f20  fileLen="+fileLen+"  upTotal:"+upTotal);
                // For example, a 20,000-byte file cancelled after two 8,192-byte chunks has
                // upTotal 16,384, so the result is "fail" even though the server answered 200, and
                // its body is dropped.
                if(fileLen == upTotal){
                    NetResult netResult = new NetResult(true, "success", data);
                    byteArrayOutputStream.close();
                    return netResult;
                }
                byteArrayOutputStream.close();
                return new NetResult(false, "fail", null);
            } else {
                conn.disconnect();
                // Non-200 answers return the server's reason phrase, which can be null.
                return new NetResult(false, responseMessage, null);
            }
        } catch (MalformedURLException ex) {
            return new NetResult(false, "MalformedURLException", null);
        } catch (ConnectException ex) {
            return new NetResult(false, "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25", null);
        } catch (SocketTimeoutException ex) {
            return new NetResult(false, "\u670d\u52a1\u5668\u54cd\u5e94\u8d85\u65f6", null);
        } catch (IOException ex) {
            return new NetResult(false, "IOException", null);
        } catch (Exception ex) {
            // Catches whatever the I/O catches above do not, such as runtime errors, and reports
            // its message.
            return new NetResult(false, "Exception:" + ex.getMessage(), null);
        }
    }

    /**
     * Only sets the flag; a running download or upload stops at its next chunk, while httpGet and
     * httpPost ignore it.
     */
    public void cancel() {
        cancelled = true;
    }
}
