/*
 * Static file and path helpers for an Android app: path text, wildcard listings, delete, copy and
 * move, whole-file UTF-8 read and write, zip extraction and content-uri resolution. Most public
 * names forward to one implementation (normalizePath, getParentPath, listNames, readText,
 * writeBytes, saveToFile, unzip), so a change of behaviour belongs there. Directory creation and
 * trailing separators come from the inherited createDirectory and withTrailingSeparator, which
 * every write path calls before opening output. Stream helpers own what they are given: copyStream
 * closes both streams, and saveToFile, copyFile, moveFile and getPathFromUri all end in it. Errors
 * are swallowed and come back as false, null, 0 or an empty list.
 */
package com.syrovia.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File and path helpers (directories come from DirectoryUtils). Paths use '/'. Names that are
 * synonyms of each other call one implementation. Failures give false / null / empty results.
 */
public class FileUtils extends DirectoryUtils {
    /**
     * Paths are built with '/' whatever the platform; only unzip compares against File.separator.
     */
    public static final char SEPARATOR = '/';

    /** Paths in natural order, ignoring case. */
    public static final Comparator<String> PATH_COMPARATOR = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            return StringUtils.compare(o1, o2, true);
        }
    };

    // ---------------------------------------------------------------- path text

    /**
     * Normalises a path: '\' becomes '/', repeated separators collapse, "." parts drop out and
     * ".." takes out the part before it (not above the root). A leading and a trailing '/' stay.
     */
    public static String normalizePath(String path) {
        // A null path stays null and an empty one stays "", so callers can pass either through.
        if (TextUtils.isEmpty(path)) return path == null ? null : "";
        String p = path.replace('\\', SEPARATOR);
        boolean absolute = p.startsWith("/");
        // The length check keeps "/" alone from counting as trailing; the root keeps its single
        // slash through the absolute flag instead.
        boolean trailing = p.endsWith("/") && p.length() > 1;
        List<String> parts = new ArrayList<>();
        // Splitting on runs of '/' collapses "a//b"; the empty first part that a leading '/'
        // produces is skipped below.
        for (String part : p.split("/+")) {
            if (part.isEmpty() || part.equals(".")) continue;
            if (part.equals("..")) {
                // Only a real name is popped; a ".." already kept stays. For example "a/../../b"
                // pops "a", keeps "..", then adds "b", giving "../b", while "/../x" gives "/x"
                // because nothing climbs above the root.
                if (!parts.isEmpty() && !parts.get(parts.size() - 1).equals("..")) {
                    parts.remove(parts.size() - 1);
                } else if (!absolute) {
                    parts.add(part);
                }
                continue;
            }
            parts.add(part);
        }
        StringBuilder sb = new StringBuilder();
        if (absolute) sb.append(SEPARATOR);
        sb.append(TextUtils.join("/", parts));
        // A trailing '/' is added back only when something was written, so "a/b/" gives "a/b/",
        // "/" gives "/" without doubling, and "a/.." gives "".
        if (trailing && sb.length() > 0 && sb.charAt(sb.length() - 1) != SEPARATOR) sb.append(SEPARATOR);
        return sb.toString();
    }

    public static String formatPath(String path) {
        return normalizePath(path);
    }

    /** The normalised path with one trailing separator. */
    public static String normalizeDirectory(String path) {
        return withTrailingSeparator(normalizePath(path));
    }

    public static String absolutePath(String path) {
        if (TextUtils.isEmpty(path)) return path;
        // getAbsolutePath resolves against the process working directory; ".." is then removed as
        // text, without following links.
        return normalizePath(new File(path).getAbsolutePath());
    }

    public static String getFullPath(String path) {
        return absolutePath(path);
    }

    public static String appendPathSeparator(String dir) { return withTrailingSeparator(dir); }
    public static String appendSeparator(String dir) { return withTrailingSeparator(dir); }
    public static String withSeparator(String dir) { return withTrailingSeparator(dir); }
    public static String toDirPath(String dir) { return withTrailingSeparator(dir); }
    public static String toDirectoryPath(String dir) { return withTrailingSeparator(dir); }

    /** Creates the directory and returns it with a trailing separator. */
    public static String ensureDirPath(String dir) {
        // The result of createDirectory is ignored, so the path comes back even when the directory
        // could not be made.
        createDirectory(dir);
        return withTrailingSeparator(dir);
    }

    /** The name after the last separator. */
    public static String getFileName(String path) {
        if (path == null) return null;
        // Backslashes are accepted, so Windows-style paths split correctly.
        String p = path.replace('\\', SEPARATOR);
        int i = p.lastIndexOf(SEPARATOR);
        // A path ending in a separator gives "" as its name.
        return i < 0 ? p : p.substring(i + 1);
    }

    /** The file name, lower-cased when lowerCase, without its extension unless withExtension. */
    public static String getFileName(String path, boolean lowerCase, boolean withExtension) {
        // For example ("D:\\x\\Photo.JPG", true, false) gives "photo".
        String name = withExtension ? getFileName(path) : getBaseName(path);
        return (name != null && lowerCase) ? name.toLowerCase(Locale.ROOT) : name;
    }

    /** The file name without its extension (from the last '.'). */
    public static String getBaseName(String path) {
        String name = getFileName(path);
        if (name == null) return null;
        // The last dot counts, so "a.tar.gz" gives "a.tar" and ".hidden" gives "".
        int i = name.lastIndexOf('.');
        return i < 0 ? name : name.substring(0, i);
    }

    public static String baseName(String path) {
        return getBaseName(path);
    }

    /** The extension with its dot (".png"); "" when the name has none. */
    public static String getExtension(String path) {
        // Only the name is searched, so a dot in a directory name ("x/a.b/c") gives no extension.
        String name = getFileName(path);
        if (name == null) return "";
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(i);
    }

    /** The extension, lower-cased when lowerCase, with its dot when withDot. */
    public static String getExtension(String path, boolean lowerCase, boolean withDot) {
        String ext = getExtension(path);
        if (!withDot && ext.startsWith(".")) ext = ext.substring(1);
        return lowerCase ? ext.toLowerCase(Locale.ROOT) : ext;
    }

    public static String getExtensionName(String path, boolean lowerCase, boolean withDot) {
        return getExtension(path, lowerCase, withDot);
    }

    public static String getSuffix(String path) {
        return getExtension(path);
    }

    /**
     * The part of the file name from its first '.' on ("a#1.png_dtmp" gives ".png_dtmp"), so a new
     * base name can take the place of the old one. lowerCase / withDot as in getExtension.
     */
    public static String getSafeName(String path, boolean lowerCase, boolean withDot) {
        String name = getFileName(path);
        if (name == null) return "";
        int i = name.indexOf('.');
        // For "a#1.png_dtmp" with withDot false the result is "png_dtmp"; a name without any dot
        // gives "".
        String rest = i < 0 ? "" : name.substring(withDot ? i : i + 1);
        return lowerCase ? rest.toLowerCase(Locale.ROOT) : rest;
    }

    public static String removeExtension(String path) {
        if (path == null) return null;
        String ext = getExtension(path);
        // The extension is measured on the name, and the same number of characters is then cut
        // from the whole path.
        return path.substring(0, path.length() - ext.length());
    }

    /** Replaces the extension oldExt (any extension when null) by newExt. */
    public static String changeExtension(String path, String oldExt, String newExt) {
        if (path == null) return null;
        String ext = getExtension(path);
        // The comparison includes the dot, so oldExt must be given as ".png"; "png" never matches
        // and the path comes back unchanged. A null newExt just strips the extension.
        if (oldExt != null && !ext.equalsIgnoreCase(oldExt)) return path;
        return path.substring(0, path.length() - ext.length()) + (newExt == null ? "" : newExt);
    }

    public static String appendSuffix(String path, String suffix) {
        if (path == null) return suffix;
        // A path that already ends in the suffix, ignoring case, is returned as is; a null path
        // gives the suffix alone.
        return StringUtils.endsWithIgnoreCase(path, suffix) ? path : path + suffix;
    }

    /** The directory part with its trailing separator ("/a/b.txt" gives "/a/"), "" when none. */
    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) return "";
        String p = path.replace('\\', SEPARATOR);
        int i = p.lastIndexOf(SEPARATOR);
        // When the path ends in a separator, the one before it is used instead: "/a/b/" gives
        // "/a/", "b/" gives "" and "/" gives "".
        if (i == p.length() - 1) i = p.lastIndexOf(SEPARATOR, i - 1);
        return i < 0 ? "" : p.substring(0, i + 1);
    }

    public static String getDirectory(String path) { return getParentPath(path); }
    /**
     * Unlike its neighbours, this one does not take the parent; it only appends a separator to
     * dir.
     */
    public static String getDirPath(String dir) { return withTrailingSeparator(dir); }
    public static String getDirectoryPath(String path) { return getParentPath(path); }
    public static String getParent(String path) { return getParentPath(path); }
    public static String getParentDir(String path) { return getParentPath(path); }
    public static String parentDir(String path) { return getParentPath(path); }

    /** The name of the directory that holds path. */
    public static String getParentName(String path) {
        String parent = getParentPath(path);
        // The separator is dropped so getFileName returns the last directory name: "/a/b.txt" goes
        // to "/a/", then "/a", then "a".
        if (parent.endsWith("/")) parent = parent.substring(0, parent.length() - 1);
        return getFileName(parent);
    }

    /** A name as stored in a file name, URL-decoded; the name itself when it does not decode. */
    public static String decodeName(String name) {
        if (name == null) return null;
        try {
            // URLDecoder turns '+' into a space and %XX escapes into UTF-8 characters; a malformed
            // escape throws, and the catch returns the name unchanged.
            return URLDecoder.decode(name, "UTF-8");
        } catch (Exception e) {
            return name;
        }
    }

    public static boolean isTextFile(String path) {
        // Compared lower-cased, so ".TXT" and ".Csv" count too.
        String ext = getExtension(path, true, true);
        return ext.equals(".txt") || ext.equals(".csv");
    }

    /** "512 B", "1.5 KB", "2.0 MB", "1.2 GB". */
    public static String formatFileSize(long size) {
        // Binary units with one decimal: 1536 gives "1.5 KB" and 3145728 gives "3.0 MB"; negative
        // sizes fall into the bytes branch.
        if (size < 1024) return size + " B";
        // Locale.ROOT keeps '.' as the decimal mark whatever the device language.
        if (size < 1024 * 1024) return String.format(Locale.ROOT, "%.1f KB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.ROOT, "%.1f MB", size / (1024.0 * 1024));
        return String.format(Locale.ROOT, "%.1f GB", size / (1024.0 * 1024 * 1024));
    }

    // ---------------------------------------------------------------- wildcards

    /** "*" matches any run of characters, "?" one character; case is ignored. */
    public static Pattern wildcardToPattern(String wildcard) {
        // A null wildcard matches every name.
        if (wildcard == null) wildcard = "*";
        StringBuilder sb = new StringBuilder();
        for (char c : wildcard.toCharArray()) {
            if (c == '*') sb.append(".*");
            else if (c == '?') sb.append('.');
            else sb.append(Pattern.quote(String.valueOf(c)));
        }
        // Callers use matcher().matches(), so the whole name must fit: "*.png" accepts "a.PNG" but
        // not "a.png.bak".
        return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
    }

    public static Pattern compilePattern(String wildcard) {
        // An empty wildcard is also turned into "*" before compiling.
        return wildcardToPattern(TextUtils.isEmpty(wildcard) ? "*" : wildcard);
    }

    // ---------------------------------------------------------------- state

    public static boolean exists(String path) {
        // True for directories as well as files, unlike isExistingFile.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean fileExists(String path) {
        return isExistingFile(path);
    }

    public static boolean isExistingFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isExistingFile(File file) {
        return file != null && file.isFile();
    }

    public static boolean dirExists(String path) {
        return directoryExists(path);
    }

    public static boolean canRead(File file) {
        return file != null && file.isFile() && file.canRead();
    }

    public static boolean isReadable(File file) {
        return canRead(file);
    }

    /** A readable file that is not empty. */
    public static boolean isFileReady(File file) {
        // A zero-length file counts as not ready even when it exists and can be read.
        return canRead(file) && file.length() > 0;
    }

    public static long getFileLength(String path) {
        // Missing paths and directories both give 0.
        return TextUtils.isEmpty(path) ? 0 : getFileLength(new File(path));
    }

    public static long getFileLength(File file) {
        return (file != null && file.isFile()) ? file.length() : 0;
    }

    public static long getFileSize(String path) {
        return getFileLength(path);
    }

    // ---------------------------------------------------------------- directories

    public static boolean createDir(String path) { return createDirectory(path); }
    public static boolean createDirs(String path) { return createDirectory(path); }
    public static boolean makeDirs(String path) { return createDirectory(path); }
    public static boolean makeDirsOrOneDir(String path) { return createDirectory(path); }
    public static boolean ensureDirectory(String path) { return createDirectory(path); }
    public static boolean ensureDir(String path) { return createDirectory(path); }

    /**
     * Readies the directory for the file its callers (boss info, Excel import records) write next:
     * creates it and deletes nothing, as it also holds the goods and shop caches.
     */
    public static boolean clearDir(String path) { return createDirectory(path); }

    public static File[] sortFiles(File[] files) {
        if (files == null) return null;
        // The array is cloned, so the caller's array keeps its order and the sorted copy is
        // returned.
        File[] sorted = files.clone();
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return PATH_COMPARATOR.compare(o1.getPath(), o2.getPath());
            }
        });
        return sorted;
    }

    /** Names of the files (not directories) in dir, sorted; empty when dir is no directory. */
    public static List<String> listFileNames(String dir) {
        // Only regular files are listed here, while the filter overload below also lists
        // directories.
        return listFilesFiltered(dir, null);
    }

    /** Names of the files in dir that match the wildcard (all for an empty one). */
    public static List<String> listFileNames(String dir, String wildcard) {
        final Pattern pattern = compilePattern(wildcard);
        return listFilesFiltered(dir, new StringUtils.NeededFilter() {
            @Override
            public boolean isNeeded(String name) {
                return pattern.matcher(name).matches();
            }
        });
    }

    /** Names of the entries (files and folders) in dir the filter accepts, sorted. */
    public static List<String> listFileNames(String dir, StringUtils.NeededFilter filter) {
        // With filesOnly false this lists directories too, unlike the wildcard overload, which
        // goes through listFilesFiltered.
        return listNames(dir, filter, false);
    }

    public static List<String> listFiles(String dir, String wildcard) {
        return listFileNames(dir, wildcard);
    }

    public static List<String> listFilesMatching(String dir, String wildcard) {
        return listFileNames(dir, wildcard);
    }

    /** Names of the files in dir the filter accepts (all for a null filter), sorted. */
    public static ArrayList<String> listFilesFiltered(String dir, StringUtils.NeededFilter filter) {
        return listNames(dir, filter, true);
    }

    private static ArrayList<String> listNames(String dir, StringUtils.NeededFilter filter, boolean filesOnly) {
        ArrayList<String> result = new ArrayList<>();
        // listFiles gives null for a path that is not a directory or cannot be read, so the result
        // stays empty.
        File[] files = TextUtils.isEmpty(dir) ? null : new File(dir).listFiles();
        if (files == null) return result;
        for (File f : files) {
            // Only bare names are collected; callers prepend the directory, as findFile and
            // deleteMatching do.
            if ((!filesOnly || f.isFile()) && (filter == null || filter.isNeeded(f.getName()))) result.add(f.getName());
        }
        // Sorting happens after filtering, so the first match in findFile is the first in
        // case-insensitive natural order.
        result.sort(PATH_COMPARATOR);
        return result;
    }

    public static ArrayList<String> listFilesByExtensions(String dir, final String... extensions) {
        return listFilesFiltered(dir, new StringUtils.NeededFilter() {
            @Override
            public boolean isNeeded(String name) {
                return hasExtension(name, extensions);
            }
        });
    }

    public static List<String> filterByExtensions(List<String> names, String... extensions) {
        List<String> result = new ArrayList<>();
        if (names == null) return result;
        for (String name : names) {
            if (hasExtension(name, extensions)) result.add(name);
        }
        return result;
    }

    static boolean hasExtension(String name, String... extensions) {
        String ext = getExtension(name);
        for (String e : extensions) {
            // An extension is accepted with or without its dot, so "PNG" matches "a.png"; null
            // entries are skipped, and an empty list matches nothing.
            if (e != null && ext.equalsIgnoreCase(e.startsWith(".") ? e : "." + e)) return true;
        }
        return false;
    }

    /** Full path of the first file in dir that matches the wildcard, or "". */
    public static String findFile(String dir, String wildcard) {
        List<String> names = listFileNames(dir, wildcard);
        // The directory is given a trailing separator before the name is joined to it.
        return names.isEmpty() ? "" : withTrailingSeparator(dir) + names.get(0);
    }

    /** Deletes the files in dir that match the wildcard; returns how many were deleted. */
    public static int deleteMatching(String dir, String wildcard) {
        int count = 0;
        for (String name : listFileNames(dir, wildcard)) {
            // The listing holds files only, so matching directories are never deleted; each name
            // is joined to dir with a separator.
            if (new File(withTrailingSeparator(dir) + name).delete()) count++;
        }
        return count;
    }

    // ---------------------------------------------------------------- delete, copy, move

    public static boolean delete(File file) {
        return delete(file, true);
    }

    /** Deletes a file, or a directory (with its contents when recursive). Missing counts as done. */
    public static boolean delete(File file, boolean recursive) {
        if (file == null) return false;
        // A missing file returns true, so repeated deletes succeed.
        if (!file.exists()) return true;
        if (file.isDirectory() && recursive) {
            File[] children = file.listFiles();
            if (children != null) {
                // Failures among the children are not counted here; a directory left non-empty
                // makes the final delete, and so the result, false.
                for (File c : children) delete(c, true);
            }
        }
        // Without recursion, a directory that is not empty cannot be deleted and false is
        // returned.
        return file.delete();
    }

    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && delete(new File(path), true);
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    /** Deletes a file (not a directory); a missing file counts as deleted. */
    public static boolean deleteFile(File file) {
        // Directories are refused here even when empty; delete handles them.
        if (file == null || file.isDirectory()) return false;
        return !file.exists() || file.delete();
    }

    public static boolean copyFile(String src, String dst) {
        return copyFile(src, dst, true);
    }

    /** Copies src to dst (creating dst's directory); an existing dst is kept unless overwrite. */
    public static boolean copyFile(String src, String dst, boolean overwrite) {
        // src must be an existing regular file; a directory or a missing file gives false.
        if (!isExistingFile(src) || TextUtils.isEmpty(dst)) return false;
        File target = new File(dst);
        if (target.exists() && !overwrite) return false;
        // Copying a file onto itself returns at once, because opening the output would truncate
        // src before it is read.
        if (new File(src).getAbsoluteFile().equals(target.getAbsoluteFile())) return true;
        try {
            // saveToFile creates dst's directory and closes the input stream opened here.
            return saveToFile(new FileInputStream(src), dst, true);
        } catch (IOException e) {
            return false;
        }
    }

    /** Moves (renames, else copies and deletes) src to dst, replacing dst. */
    public static boolean moveFile(String src, String dst) {
        if (!exists(src) || TextUtils.isEmpty(dst)) return false;
        File from = new File(src), to = new File(dst);
        if (from.getAbsoluteFile().equals(to.getAbsoluteFile())) return true;
        // The parent is created first so that renameTo and the copy fallback both have a directory
        // to write into.
        createDirectory(getParentPath(dst));
        // An existing target is removed before the rename, so it is already gone even when the
        // move later fails.
        if (to.exists()) to.delete();
        if (from.renameTo(to)) return true;
        // The copy fallback covers renames that cannot cross filesystems; src is deleted only
        // after the copy succeeds.
        return copyFile(src, dst, true) && from.delete();
    }

    public static boolean renameFile(String src, String dst) {
        return moveFile(src, dst);
    }

    // ---------------------------------------------------------------- streams

    /** Copies in to out and closes both. */
    public static boolean copyStream(InputStream in, OutputStream out) {
        // When either stream is null, neither is closed.
        if (in == null || out == null) return false;
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Both streams are closed on success and on failure, so callers must not use them
            // afterwards.
            try { in.close(); } catch (IOException ignored) { }
            try { out.close(); } catch (IOException ignored) { }
        }
    }

    /** Writes the stream to path (creating its directory when makeDirs); closes the stream. */
    public static boolean saveToFile(InputStream in, String path, boolean makeDirs) {
        if (in == null || TextUtils.isEmpty(path)) return false;
        if (makeDirs) createDirectory(getParentPath(path));
        try {
            // The output stream opened here belongs to copyStream, which closes it.
            return copyStream(in, new FileOutputStream(path));
        } catch (IOException e) {
            // Reaching this means the output could not be opened and copyStream never ran, so the
            // input is closed here instead.
            try { in.close(); } catch (IOException ignored) { }
            return false;
        }
    }

    public static boolean writeStream(InputStream in, String path) {
        return saveToFile(in, path, true);
    }

    // ---------------------------------------------------------------- read

    public static byte[] readBytes(String path) {
        if (!isExistingFile(path)) return null;
        // The stream is closed by try-with-resources; the whole file is held in memory.
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's UTF-8 text (a leading BOM dropped), or null when it cannot be read. */
    public static String readText(String path) {
        byte[] data = readBytes(path);
        if (data == null) return null;
        String text = new String(data, StandardCharsets.UTF_8);
        return text.startsWith("\uFEFF") ? text.substring(1) : text;
    }

    public static String readText(File file) {
        return file == null ? null : readText(file.getPath());
    }

    public static String readFile(String path) { return readText(path); }
    public static String readFileText(String path) { return readText(path); }
    public static String readFileText(File file) { return readText(file); }
    public static String readFileToString(String path) { return readText(path); }
    public static String readString(String path) { return readText(path); }
    public static String readTextFile(String path) { return readText(path); }

    /** The file's lines; blank lines dropped when skipEmpty. Empty when it cannot be read. */
    public static ArrayList<String> readLines(String path, boolean skipEmpty) {
        ArrayList<String> lines = new ArrayList<>();
        if (!isExistingFile(path)) return lines;
        // readLine drops "\n" and "\r\n" endings; the text is decoded as UTF-8 whatever the file
        // holds.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines holding only whitespace are dropped too when skipEmpty is set.
                if (skipEmpty && line.trim().isEmpty()) continue;
                lines.add(line);
            }
        } catch (IOException ignored) {
        }
        // After an I/O error, the lines read up to that point are still returned.
        return lines;
    }

    // ---------------------------------------------------------------- write

    /** Writes data to path, replacing it; makeDirs creates the directory first. */
    public static boolean writeBytes(String path, byte[] data, boolean makeDirs) {
        if (TextUtils.isEmpty(path) || data == null) return false;
        if (makeDirs) createDirectory(getParentPath(path));
        // The existing file is truncated on open, so a failure part way through leaves a partial
        // file.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the text as UTF-8, replacing the file; makeDirs creates the directory first. */
    public static boolean writeText(String path, String text, boolean makeDirs) {
        // Null text writes an empty file rather than failing.
        return writeBytes(path, (text == null ? "" : text).getBytes(StandardCharsets.UTF_8), makeDirs);
    }

    public static boolean writeText(String path, String text) { return writeText(path, text, true); }
    public static boolean writeFile(String path, String text) { return writeText(path, text, true); }
    public static boolean writeString(String path, String text) { return writeText(path, text, true); }
    public static boolean saveText(String path, String text) { return writeText(path, text, true); }
    public static boolean writeStringToFile(String path, String text, boolean makeDirs) { return writeText(path, text, makeDirs); }
    public static boolean writeTextFile(String path, String text, boolean makeDirs) { return writeText(path, text, makeDirs); }

    // ---------------------------------------------------------------- zip

    public static boolean unzip(String zipFile, String dir) {
        // Entry names are decoded as UTF-8 unless a charset is given.
        return unzip(zipFile, dir, "UTF-8");
    }

    /** Extracts zipFile into dir; entry names in the given charset. Entries leaving dir are refused. */
    public static boolean unzip(String zipFile, String dir, String charset) {
        if (!isExistingFile(zipFile) || TextUtils.isEmpty(dir)) return false;
        Charset cs;
        try {
            // An unknown or invalid charset name falls back to UTF-8 instead of failing.
            cs = Charset.forName(charset == null ? "UTF-8" : charset);
        } catch (Exception e) {
            cs = StandardCharsets.UTF_8;
        }
        File root = new File(dir);
        // The target directory must exist or be creatable before anything is read.
        if (!createDirectory(dir)) return false;
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile), cs)) {
            // The separator is appended so that a root of "/out" does not accept entries resolving
            // to "/outside/x".
            String rootPath = root.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                // An entry whose canonical path resolves outside the root, for example through
                // "..", stops extraction with false; files already written stay in place.
                if (!out.getCanonicalPath().startsWith(rootPath)) return false;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                // Parents are created for each file, since an archive need not list its directory
                // entries.
                if (parent != null) parent.mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zin.read(buffer)) > 0) os.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFileWithEncoding(String zipFile, String dir, String charset) {
        // Forwards to the three-argument unzip unchanged.
        return unzip(zipFile, dir, charset);
    }

    // ---------------------------------------------------------------- uri

    public static String getPathFromUri(Uri uri) {
        return getPathFromUri(null, uri, true);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getPathFromUri(context, uri, true);
    }

    /**
     * A file path for the uri: a file uri's path, a content uri's DATA column, or (when copy) a
     * copy of its content in the cache directory. Null when none works.
     */
    public static String getPathFromUri(Context context, Uri uri, boolean copy) {
        if (uri == null) return null;
        // Without a context, the application context from AppContext is used for the resolver and
        // the cache directory.
        if (context == null) context = AppContext.getContext();
        String scheme = uri.getScheme();
        // A uri with no scheme is taken as a plain file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) return null;
        // Providers may lack the DATA column or point to a path the app cannot read; any exception
        // falls through to the copy step.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int col = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = col >= 0 ? cursor.getString(col) : null;
                // Only a non-empty path that can be read is returned; anything else falls through
                // to copying.
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) return path;
            }
        } catch (Exception ignored) {
        }
        if (!copy) return null;
        try {
            // The last path segment is cut at its last '/', and "content" is used when nothing is
            // left.
            String name = getFileName(uri.getLastPathSegment());
            if (TextUtils.isEmpty(name)) name = "content";
            // The time prefix keeps repeated copies of one name apart; the copies are left in the
            // cache directory.
            File target = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + name);
            InputStream in = context.getContentResolver().openInputStream(uri);
            // If openInputStream yields null, saveToFile returns false and so does this method,
            // giving null.
            return saveToFile(in, target.getPath(), true) ? target.getPath() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** A content uri for the file through the app's FileProvider, else a file uri. */
    public static Uri getUriForFile(Context context, File file) {
        try {
            // The authority is the package name plus ".provider"; when getUriForFile fails, for
            // example for a path the provider does not cover, a file uri is returned instead.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } catch (Exception e) {
            return Uri.fromFile(file);
        }
    }

    /** Opens the package installer for the apk. */
    public static boolean installApk(Context context, String apkPath) {
        if (context == null || !isExistingFile(apkPath)) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUriForFile(context, new File(apkPath)), "application/vnd.android.package-archive");
        // The read grant lets the installer open the content uri; NEW_TASK allows a context that
        // is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
