/*
 * Makes random ids and millisecond time stamps, and reduces text to the stored form of an id.
 * normalize accepts only the bare 32-digit form or the dashed 36-character form; toValidId tries
 * the whole value first and then the base name FileUtils gives for it.
 */
package com.syrovia.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/** Ids (32 lower-case hex digits, a UUID without dashes) and time stamps. */
public class TimestampUtils {

    /** A new random id. */
    public static String generateId() {
        // UUID text is lower-case, so dropping the four dashes leaves exactly the stored form.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String newId() {
        return generateId();
    }

    public static String nextId() {
        return generateId();
    }

    /** "yyyyMMddHHmmssSSS" of now. */
    public static String getTimestamp() {
        // A new formatter is made on every call because SimpleDateFormat keeps state and cannot be
        // shared between threads; Locale.ROOT keeps the digits plain.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ROOT).format(new Date());
    }

    /**
     * An id in its stored form: 32 hex digits, or 36 with dashes after digits 8, 12, 16 and 20,
     * become 32 lower-case digits. Anything else gives null.
     */
    public static String normalize(String text) {
        if (text == null) return null;
        String s = text.trim();
        if (s.length() == 36) {
            if (s.charAt(8) != '-' || s.charAt(13) != '-' || s.charAt(18) != '-' || s.charAt(23) != '-') return null;
            s = s.replace("-", "");
        }
        if (s.length() != 32) return null;
        for (int i = 0; i < 32; i++) {
            if (Character.digit(s.charAt(i), 16) < 0) return null;
        }
        return s.toLowerCase(Locale.ROOT);
    }

    /** The id a value (or a file path's base name) holds, or null. */
    public static String toValidId(String value) {
        if (value == null) return null;
        String id = normalize(value);
        return id != null ? id : normalize(FileUtils.getBaseName(value));
    }
}
