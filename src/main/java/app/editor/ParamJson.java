/*
 * Reads and writes the editor's parameter objects as JSON with fastjson.
 */
package app.editor;

import com.alibaba.fastjson.JSON;

/**
 * JSON form of the editor's saved parameter sets (the *.env files under EditorPaths.configDir).
 */
public final class ParamJson {
    private ParamJson() {}

    /** Parses content into the given class; null when content is empty or not that JSON. */
    public static <T> T parse(String content, Class<T> type) {
        if (content == null || content.trim().isEmpty()) return null;
        try {
            // Errors from fastjson are runtime exceptions, so broken or mismatched JSON ends in
            // the null below instead of an exception.
            return JSON.parseObject(content, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object value) {
        return JSON.toJSONString(value);
    }
}
