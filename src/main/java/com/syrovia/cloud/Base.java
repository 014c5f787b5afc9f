/*
 * Gives JSON-backed data classes common behaviour: fastjson turns them into text for toString and
 * back into objects in parse, which then runs a validation hook, and reflection copies their
 * annotated fields into a string map. The nested CBase adds an abstract comparison that tells
 * content changes from version changes, with helpers that merge such results. Failures in parsing,
 * cloning or reading a field are printed and become null results or skipped entries rather than
 * exceptions.
 */
package com.syrovia.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class Base implements Cloneable {
    /**
     * 比较结果类型：相等、版本不同、内容不同、版本和内容都不同
     */
    public enum CResult {
        Equal,//相等
        VersionChanged,//版本变化
        ContentChanged,//内容变化
        BothChanged,//都变化
    }

    public void fieldsToMap(Map<String, String> map) {
        fieldsToMap(this, map);
    }

    /**
     * 解析完成
     */
    public boolean parse() {
        // Hook run by parse(String, Class) after deserialization; an override that returns false
        // makes that call yield null.
        return true;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this, true);
    }

    /**
     * Fills the given map in place and returns it. A null map is replaced by a new HashMap, so
     * callers must use the return value. A null object returns the map untouched.
     */
    public static Map<String, String> fieldsToMap(Object object, Map<String, String> map) {
        if (object == null)
            return map;
        if (map == null)
            map = new HashMap<>();
        // Climbs from the runtime class through its superclasses and stops before Base and Object.
        // Subclass fields come first, so a superclass field with the same name is put later and
        // overwrites that entry.
        for (Class<?> c = object.getClass(); c != null && c != Object.class && c != Base.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field == null)
                    continue;
                JSONField jsonField = field.getAnnotation(JSONField.class);
                // Only fields with @JSONField and serialize left true are copied, and null values
                // are left out of the map.
                if (jsonField == null || !jsonField.serialize())
                    continue;

                try {
                    Object value = field.get(object);
                    if (value != null) {
                        map.put(field.getName(), value.toString());
                    }
                } catch (Throwable e) {
                    // A failure reading one field drops only that field; the loop continues with
                    // the rest.
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    /**
     * 解析JSON文本
     *
     * @param text 待解析的JSON文本
     * @return 返回解析的结果，如果解析失败则返回null
     */

    public static <T extends Base> T parse(String text, Class<T> clazz) {
        try {
            T b = JSON.parseObject(text, clazz);
            // Yields null for text that fails to parse, for a null result, or when the parse()
            // hook rejects the object.
            if (b == null || !b.parse()) {
                return null;
            }
            return b;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Base clone() {
        try {
            // Object.clone makes a shallow copy, so reference fields are shared with the original.
            return (Base) super.clone();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public String toString(boolean pretty) {
        return JSON.toJSONString(this, pretty);
    }

    public static JSONObject parse(String text) {
        try {
            return JSON.parseObject(text);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 带比较接口的类
     */
    public static abstract class CBase extends Base {
        /**
         * 比较函数，和另一个类相比，返回是否变化
         *
         * @param d 要比较的类
         * @return 返回比较结果
         */
        public abstract CResult compareTo(Base.CBase d);

        /**
         * 比较的结果进行合并：比如一个结果为VersionChanged，另一个结果为ContentChanged，则合并后的结果为BothChanged
         *
         * @param l
         * @param r
         * @return 返回比较结果
         */
        public static CBase.CResult union(CBase.CResult l, CBase.CResult r) {
            // Keeps any change seen on either side: Equal is the identity and BothChanged absorbs
            // everything. So VersionChanged with ContentChanged gives BothChanged, and
            // VersionChanged with Equal stays VersionChanged. A null l throws NullPointerException
            // from the switch.
            switch (l) {
                case Equal: {
                    return r;
                }
                case VersionChanged: {
                    switch (r) {
                        case ContentChanged:
                        case BothChanged: {
                            return CBase.CResult.BothChanged;
                        }
                        default: {
                            return l;
                        }
                    }
                }
                case ContentChanged: {
                    switch (r) {
                        case VersionChanged:
                        case BothChanged: {
                            return CBase.CResult.BothChanged;
                        }
                        default: {
                            return l;
                        }
                    }
                }
                case BothChanged: {
                    return l;
                }
                default: {
                    return r;
                }
            }
        }

        /**
         * 根据内容和版本是否变化生成比较结果
         *
         * @param l 内容是否变化
         * @param r 版本是否变化
         * @return 返回比较结果
         */
        public static CBase.CResult union(boolean l, boolean r) {
            // The first flag is content and the second is version: union(true, false) gives
            // ContentChanged and union(false, true) gives VersionChanged.
            return l ? (r ? CBase.CResult.BothChanged : CBase.CResult.ContentChanged)
                    : (r ? CBase.CResult.VersionChanged : CBase.CResult.Equal);
        }
    }
}
