/*
 * Turns a small JSON descriptor file into a one-sheet Workbook of remote records. readPath parses
 * the descriptor with RemoteSource, downloads the URL on a separate thread while the calling
 * thread waits on a latch, and walks the key path to a list of records. buildRows then lays these
 * out as a header row of keys followed by one row per record. getInputStreamOfUrl stores the open
 * connection in httpUrlConnection, and fetchBody reads that same field to disconnect, so the two
 * are meant to run in that order on one instance. Any failed step yields null rather than an
 * exception.
 */
package app.sheet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrovia.common.AppContext;
import com.syrovia.common.FileUtils;
import com.syrovia.common.Logger;
import com.syrovia.common.StringUtils;
import com.syrovia.view.ResourceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import com.syrovia.myshop.R;

/**
 * 远端数据文件读取器。
 * <p>
 * 读取后会确保应用外部文件目录下的 Data 目录存在。
 */
public class NetDataReader {
    public static final Logger LOG = Logger.getLogger("DzNetData");

    /** 支持的扩展名。 */
    public static final String[] EXTENSIONS = { ".netData", };

    public final String directory;

    public NetDataReader(String directory) {
        this.directory = FileUtils.withSeparator(directory);
    }

    /** 判断给定文件名是否是远端数据文件格式。 */
    public static boolean isNetDataFile(String fileName) {
        return Workbook.hasExtension(fileName, EXTENSIONS);
    }

    /**
     * 快捷方法：从远端数据文件读取为 {@link Workbook}。<br>
     * <p>该文件实际可以理解为 JSON 配置文件：字段 a 为数据地址，字段 b 为数据在响应中的 key 路径。
     *
     * @param netDataPath 远端数据文件路径。
     * @return {@link Workbook}。
     */
    public static Workbook load(String netDataPath, String directory) {
        NetDataReader reader = new NetDataReader(directory);
        return reader.readPath(netDataPath);
    }

    /** 按文件路径读取。 */
    public Workbook readPath(String netDataPath) {
        String content = FileUtils.readTextFile(netDataPath);
        if (StringUtils.isEmpty(content)) {
            return null;
        }

        RemoteSource remoteSource = RemoteSource.parse(content);
        if (remoteSource == null) {
            return null;
        }

        String url = remoteSource.getUrl();
        // Only URLs that begin with "http" pass this check; anything else ends the read before any
        // network access.
        if (!StringUtils.startsWith(url, "http") && !StringUtils.startsWith(url, "https")) {
            return null;
        }

        // The one-slot array carries the body out of the lambda, because a lambda can only capture
        // effectively final locals. The latch count of 1 makes this thread block until fetchInto
        // has stored the result, so readPath stays synchronous.
        CountDownLatch latch = new CountDownLatch(1);
        String[] contents = new String[1];
        new Thread(() -> fetchInto(contents, url, latch)).start();
        try {
            latch.await();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // When the download failed, contents[0] is null; parsing it then fails or yields null, and
        // the read ends with null.
        Object[] rspData = extractRecords(contents[0], remoteSource.getPath());

        return buildWorkbook(netDataPath, rspData);
    }

    /**
     * Set by each getInputStreamOfUrl call and later used by fetchBody to disconnect.
     */
    public HttpURLConnection httpUrlConnection = null;
    /**
     * Opens a GET request with 3000 ms connect and read timeouts each. It returns the body stream
     * only for status 200 and returns null for a malformed URL, an I/O error or any other status.
     */
    public final InputStream getInputStreamOfUrl(String url) {
        URL aUrl = null;
        try {
            aUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }

        try {
            httpUrlConnection = (HttpURLConnection) aUrl.openConnection();
            // 设置连接超时时间
            httpUrlConnection.setConnectTimeout(3000);
            httpUrlConnection.setReadTimeout(3000);
            // 设置连接方式为GET
            httpUrlConnection.setRequestMethod("GET");
            // 判断是否响应成功
            int responseCode = httpUrlConnection.getResponseCode();
            if (responseCode == 200) {
                return httpUrlConnection.getInputStream();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resolves the key path inside a JSON object response. Every key but the last must name a
     * nested object, and a missing one ends in the catch with null. The last key may hold an
     * object, which becomes one record, or an array, whose elements become the records. It may
     * also hold a string that starts and ends with {} or [], which is parsed once more. Any other
     * value gives null. For example, keys data and list on {"data":{"list":[{..},{..}]}} yield two
     * records.
     */
    public final Object[] extractRecords(String content, String path) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }

        JSONObject object = null;
        try {
            // A response whose top level is not an object fails this cast, and the catch returns
            // null.
            object = (JSONObject) JSON.parse(content);
            if (object == null) {
                return null;
            }

            String[] keys = StringUtils.split(path);
            if (keys == null) {
                return null;
            }

            Object data = null;
            for (int i = 0; i < keys.length; ++i) {
                String key = keys[i];
                if (i < keys.length - 1) {
                    // 非最后一个key
                    object = object.getJSONObject(key);
                } else {
                    // 最后一个key
                    data = object.get(key);
                    if (data instanceof JSONObject) {
                        return new Object[] { data, };
                    }

                    if (data instanceof JSONArray) {
                        return ((JSONArray) data).toArray();
                    }

                    // 这里可能有json数组或json对象，需要再解析一遍。
                    if (data instanceof String) {
                        String sData = (String)data;
                        if (StringUtils.startsWith(sData, "{") && StringUtils.endsWith(sData, "}")) {
                            // 解释为json对象
                            return new Object[] { (JSONObject) JSON.parse(sData), };
                        }

                        if (StringUtils.startsWith(sData, "[") && StringUtils.endsWith(sData, "]")) {
                            // 解释为json数组
                            return ((JSONArray)JSON.parse(sData)).toArray();
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    /**
     * readLine drops line terminators, so the lines are joined with no separator; that is harmless
     * for JSON. A null stream fails inside the outer try, and the method returns null.
     */
    public final String fetchBody(String url) {
        InputStream inputStream = getInputStreamOfUrl(url);
        try {
            BufferedReader bis = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String content;
            StringBuilder builder = new StringBuilder();
            try {
                while ((content = bis.readLine()) != null) {
                    builder.append(content);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            httpUrlConnection.disconnect();
            return builder.toString();
        } catch (Throwable t) {
            t.printStackTrace();
            return  null;
        }
    }

    /**
     * countDown runs after fetchBody returns, and fetchBody catches every Throwable, so the
     * waiting thread is released even when the download fails.
     */
    public final void fetchInto(String[] output, String url, CountDownLatch latch) {
        output[0] = fetchBody(url);
        latch.countDown();
    }

    /**
     * Builds the table first and returns null when it has no rows. The sheets list is replaced by
     * one holding only the new sheet. The book is returned only after the Data folder under the
     * app's external files directory has been created. If that directory is unavailable, the built
     * book is dropped and null is returned.
     */
    public final Workbook buildWorkbook(String netDataPath, Object[] rspData) {
        List<List<String>> cellTexts = buildRows(rspData);
        if (cellTexts == null || cellTexts.size() == 0) {
            return null;
        }

        Workbook book = new Workbook();
        fillHeader(book, netDataPath);

        Workbook.Sheet sheet = book.addSheet("Sheet1", "1");
        fillRange(sheet, cellTexts);

        List<Workbook.Sheet> sheets = new ArrayList<>();
        sheets.add(sheet);
        book.sheets = sheets;
        book.close(false);

        String path = ResourceUtils.getString(R.string.DzCommon_app_path);
        File file = AppContext.getContext().getExternalFilesDir(path);
        if (file == null) {
            return null;
        }

        path = FileUtils.withSeparator(file.getAbsolutePath());
        path += "Data";
        FileUtils.makeDirs(FileUtils.withSeparator(path));

        return book;
    }

    public final void fillHeader(Workbook book, String netDataPath) {
        // Stamps fixed version "1.1", the absolute source path, the NETDATA type and the current
        // time in milliseconds.
        book.version = "1.1";
        book.path = FileUtils.absolutePath(netDataPath);
        book.type = Workbook.FileType.NETDATA;
        book.timestamp = System.currentTimeMillis();
    }

    public final void fillRange(Workbook.Sheet sheet, List<List<String>> cellTexts) {
        sheet.cellTexts = cellTexts;
        sheet.colStart = 1;
        sheet.rowStart = 1;
        // The column count comes from the header row, and the row count includes that header; two
        // records with three keys give rowEnd 3 and colEnd 3.
        sheet.colEnd = cellTexts.get(0).size();
        sheet.rowEnd = cellTexts.size();
    }

    /**
     * Fills the table column by column. For each key it visits every record and appends that
     * record's value to row j+1, creating the row on the first key. Missing or empty values become
     * "" so that every row stays aligned with the header. For example, records {x:1} and {y:2}
     * give [x,y], [1,""], ["",2]. An empty key list returns an empty table, which buildWorkbook
     * treats as nothing to show.
     */
    public final List<List<String>> buildRows(Object[] rspData) {
        if (rspData == null || rspData.length == 0) {
            return null;
        }

        List<List<String>> cellTexts = new ArrayList<>();
        List<String> keys = collectKeys(rspData);
        if (keys == null || keys.size() == 0) {
            return cellTexts;
        }

        cellTexts.add(keys);
        for (int i = 0; i < keys.size(); ++i) {
            String key = keys.get(i);
            for (int j = 0; j < rspData.length; ++j) {
                Object datum = rspData[j];
                if (datum instanceof JSONObject) {
                    String value = ((JSONObject) datum).getString(key);
                    if (StringUtils.isEmpty(value)) {
                        value = "";
                    }

                    if (cellTexts.size() > j + 1) {
                        cellTexts.get(j + 1).add(value);
                    } else {
                        List<String> row = new ArrayList<>();
                        row.add(value);
                        cellTexts.add(row);
                    }
                }
            }
        }
        return cellTexts;
    }

    /**
     * Collects the union of the keys of all JSONObject records, each key once, in first-seen
     * order; other entries are skipped.
     */
    public final List<String> collectKeys(Object[] rspData) {
        if (rspData == null || rspData.length == 0) {
            return null;
        }

        List<String> keys = new ArrayList<>();
        for (int i = 0; i < rspData.length; ++i) {
            Object datum = rspData[i];
            if (datum instanceof JSONObject) {
                for (String k : ((JSONObject)datum).keySet()) {
                    if (!keys.contains(k)) {
                        keys.add(k);
                    }
                }
            }
        }
        return keys;
    }
}
