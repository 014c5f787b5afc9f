/*
 * Maps a descriptor JSON object onto two public fields through fastjson; getUrl and getPath return
 * a and b, and the update methods overwrite them.
 */
package app.sheet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

public class RemoteSource {
    /** 数据地址；字段名即 JSON 中的 key。 */
    @JSONField
    public String a;

    /** 数据在响应中的 key 路径；字段名即 JSON 中的 key。 */
    @JSONField
    public String b;

    /**
     * Any fastjson failure is printed and turned into null, so callers only need a null check.
     */
    public static RemoteSource parse(String content) {
        RemoteSource netData = null;
        try {
            netData = JSON.parseObject(content, RemoteSource.class);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }

        return netData;
    }

    public String getUrl() {
        return a;
    }

    public String getPath() {
        return b;
    }

    public void updateUrl(String url) {
        this.a = url;
    }

    public void updatePath(String path) {
        this.b = path;
    }

}
