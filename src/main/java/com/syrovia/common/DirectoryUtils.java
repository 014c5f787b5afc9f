/*
 * Static helpers for directories on the local file system: checking, creating, listing, copying,
 * moving and deleting them, deleting or renaming files inside one, and building paths that end
 * with the platform separator. Copy and move walk the tree by calling themselves for each
 * subdirectory and hand single files to FileUtils. Listings go through listFiles, which turns a
 * null or failing listing into an empty array. Many methods catch exceptions and report failure as
 * false or an empty result, logging through LOG or printing the stack trace. The class keeps no
 * state beyond the logger.
 */
package com.syrovia.common;

import android.text.TextUtils;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Declared abstract and holding only static members, so it is used through the class name and
 * never instantiated directly.
 */
public abstract class DirectoryUtils
{
    /***************************************************************************************************************************
     * 全局变量
     ***************************************************************************************************************************/
    // 日志打印对象
    public static final Logger LOG = Logger.getLogger("DzCommon");

    /***************************************************************************************************************************
     * 复制整个文件夹内容
     *
     * @param oldDir  待复制的文件夹
     * @param newDir  目标文件夹
     * @return 是否复制成功
     */
    public static boolean copyDirectory(String oldDir, String newDir) {
        // Passes true, so the check that fails the copy on an already existing target file is
        // skipped.
        return copyDirectory(oldDir, newDir, true);
    }

    /**
     * 复制整个文件夹内容
     *
     * @param oldDir       待复制的文件夹
     * @param newDir       目标文件夹
     * @param cleanOldFile 是否覆盖已存在的目标文件
     * @return 是否复制成功
     */
    public static boolean copyDirectory(String oldDir, String newDir, boolean cleanOldFile) {
        // A null or empty path on either side fails at once, before any file is touched.
        if (StringUtils.isEmpty(oldDir) || StringUtils.isEmpty(newDir))
            return false;

        try {
            // 如果文件夹不存在 或者 不是文件夹，返回false
            File dir = new File(oldDir);
            // A missing source, or one that is a regular file, fails here, before the target
            // directory is created.
            if (!isExistingDirectory(dir))
                return false;

            // 赋值目标地址
            if (!createDirectory(newDir))
                return false;

            // 获取文件列表
            String[] file = dir.list();
            // If ArrayUtils reports the listing empty, the copy returns false even though the
            // target directory has already been created.
            if (ArrayUtils.isEmptyArray(file))
                return false;

            // 复制单个文件
            File temp;
            String oldPath, newPath;
            // Any failure returns at once, so files copied before it stay in the target; nothing
            // is rolled back.
            for (String item : file) {
                // Source and target paths use the same entry name, so the copy mirrors the source
                // layout.
                oldPath = FileUtils.appendSeparator(oldDir) + item;
                newPath = FileUtils.appendSeparator(newDir) + item;
                temp = new File(oldPath);

                if (temp.isDirectory()) {
                    // Recurses with the same overwrite flag; a failure anywhere in a subtree
                    // aborts the whole copy.
                    if (!copyDirectory(oldPath, newPath, cleanOldFile))
                        return false;
                } else {
                    // Each of these checks logs its reason and fails the whole copy, for example
                    // when an entry vanished after the listing or is neither a directory nor a
                    // regular file.
                    if (!temp.exists()) {
                        LOG.e("--Method--", "copyFolder:  oldFile not exist.");
                        return false;
                    } else if (!temp.isFile()) {
                        LOG.e("--Method--", "copyFolder:  oldFile not file.");
                        return false;
                    } else if (!temp.canRead()) {
                        LOG.e("--Method--", "copyFolder:  oldFile cannot read.");
                        return false;
                    } else {
                        // 不覆盖时，目标文件已存在则失败
                        if (!cleanOldFile && FileUtils.exists(newPath)) {
                            // In non-overwrite mode an existing target file fails the whole copy
                            // rather than being skipped.
                            return false;
                        }

                        if (!FileUtils.copyFile(oldPath, newPath, true))
                            return false;
                    }
                }
            }
            // Reached only when every entry, recursively, was copied without failure.
            return true;
        } catch (Exception e) {
            // Any unexpected exception, including one from a recursive call, is printed and turned
            // into false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 创建文件夹
     *
     * @param path 创建的文件夹路径
     * @return 是否创建成功
     */
    public static boolean createDirectory(String path) {
        // TextUtils.isEmpty rejects both null and empty paths.
        if (TextUtils.isEmpty(path))
            return false;
        try {
            File fPath = new File(path);
            // An existing directory counts as success without calling mkdirs; otherwise mkdirs
            // also creates missing parents, and returns false when the path already exists as a
            // file.
            return isExistingDirectory(fPath) || fPath.mkdirs();
        } catch (Throwable e) {
            // Any exception is logged with the path and turned into false.
            LOG.e("", "DzDirectory.create(%s) failed for %s", path, e.toString());
            return false;
        }
    }

    /**
     * 删除文件夹
     *
     * @param path 删除的文件夹路径
     * @return 是否删除成功
     */
    public static boolean deleteDirectory(String path) {
        // Defaults to recursive deletion.
        return deleteDirectory(path, true);
    }

    /**
     * 删除文件夹
     *
     * @param path      删除的文件夹路径
     * @param recursive 是否递归删除文件夹下面的文件夹
     * @return 是否删除成功
     */
    public static boolean deleteDirectory(String path, boolean recursive) {
        try {
            // A null path makes new File throw, which lands in the catch and returns false.
            return FileUtils.delete(new File(path), recursive);
        } catch (Throwable e) {
            LOG.e("", "DzDirectory.delete(%s, %s) failed for %s", path, recursive, e.toString());
            return false;
        }
    }

    // 根据文件名的正则表达式查找符合条件的文件并删除
    public static int countMatchingFiles(String directory, String rule, boolean whilelist) {
        // This deletes files: with whilelist true each entry whose name matches rule is deleted,
        // with false each entry that does not match; count holds only deletions that succeeded.
        int count = 0;
        // Unsorted listing, since order does not matter when every entry is checked.
        File[] files = listFiles(directory, false);
        if (files != null && files.length > 0) {
            Pattern pattern = FileUtils.compilePattern(rule);
            for (File file : files) {
                // matches() needs the whole name to match, not just a part of it; entries are not
                // filtered by type, so subdirectory names are tested too.
                if (pattern.matcher(file.getName()).matches() == whilelist) {
                    if (FileUtils.deleteFile(file))
                        ++count;
                }
            }
        }
        return count;
    }

    /**
     * 文件夹是否存在
     *
     * @param dir 文件夹路径
     * @return true-存在，false-不存在
     */
    public static boolean isExistingDirectory(File dir) {
        // Both checks are needed, because exists() alone is also true for a regular file.
        try {
            return dir.exists() && dir.isDirectory();
        } catch (Exception e) {
            LOG.e("", "DzDirectory.exists(%s) failed for %s", dir.getPath(), e.toString());
            return false;
        }
    }

    /**
     * 文件夹是否存在
     *
     * @param directory 文件夹路径
     * @return true-存在，false-不存在
     */
    public static boolean directoryExists(String directory) {
        // Null or empty input is false before any File is built.
        if (TextUtils.isEmpty(directory))
            return false;
        try {
            return isExistingDirectory(new File(directory));
        } catch (Exception e) {
            LOG.e("", "DzDirectory.exists(%s) failed for %s", directory, e.toString());
            return false;
        }
    }

    /**
     * 获取上一级路径
     *
     * @param path 文件夹路径
     * @return 上一级文件夹的路径，不包含文件夹名称，以文件分隔符结尾
     */
    public static String parentPath(String path) {
        // Example with '/' as separator: /a/b and /a/b/ both yield /a/.
        if (TextUtils.isEmpty(path))
            return path;

        char ch = File.separatorChar;
        int i = path.lastIndexOf(ch);
        // A trailing separator is skipped so that a directory path such as /a/b/ yields its parent
        // rather than itself.
        if (i == path.length() - 1)
            i = path.substring(0, path.length() - 1).lastIndexOf(ch);
        // With no separator left the result is an empty string, e.g. abc gives "".
        return i < 0 ? "" : path.substring(0, i + 1);
    }

    /**
     * 获取文件夹内的子目录列表
     *
     * @param directory 文件夹路径
     * @param sorted    是否需要排序
     * @return 子目录列表
     */
    public static SortedList<String> listFileNames(String directory, boolean sorted) {
        // The result holds full paths (getPath) of the entries that are themselves directories;
        // regular files are left out.
        SortedList<String> result = new SortedList<>();
        try {
            File paths = new File(directory);
            File[] files = paths.listFiles();
            if (files != null && files.length > 0) {
                for (File file: files) {
                    // directoryExists re-checks each entry by its path, so only subdirectories are
                    // kept.
                    if (directoryExists(file.getPath()))
                        result.add(file.getPath());
                }
            }
            if (sorted) result.sort(FileUtils.PATH_COMPARATOR);
            // listFiles() returns null when the path is missing or not a directory, so that case,
            // like any exception, ends in a new empty list.
            if(files!=null)
                return result;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new SortedList<>();
    }

    // 返回指定路径下的所有文件
    public static File[] listFiles(String dir) {
        // Sorted by default.
        return listFiles(dir, true);
    }

    // 返回指定路径下的所有文件
    public static File[] listFiles(String dir, boolean sorted) {
        try {
            // Whether sorted or not, a null listing or an exception ends in an empty array, so
            // callers never receive null.
            File[] files = new File(dir).listFiles();
            if (sorted)
                files = FileUtils.sortFiles(files);
            if (files != null)
                return files;
        } catch (Throwable e) {
        }
        return new File[0];
    }

    /**
     * 移动文件夹
     *
     * @param oldDir 旧的文件夹路径
     * @param newDir 新的文件夹路径
     * @return 是否移动成功
     */
    public static boolean moveDirectory(String oldDir, String newDir) {
        // An empty source or target fails, and so does a source that is not an existing directory.
        if (TextUtils.isEmpty(oldDir))
            return false;
        if (TextUtils.isEmpty(newDir))
            return false;

        // 如果文件夹不存在，返回失败
        if (!directoryExists(oldDir))
            return false;

        // Both paths get a trailing separator so that /a/b and /a/b/ compare as equal below; the
        // comparison ignores case.
        oldDir = withTrailingSeparator(oldDir);
        newDir = withTrailingSeparator(newDir);

        // 源文件夹和目标文件夹相同，移动成功
        if (oldDir.equalsIgnoreCase(newDir))
            return true;

        // An absolute target gets its parent created first so renameTo has a place to land; a
        // relative target skips that step, and if the parent cannot be created the rename is not
        // tried.
        if (newDir.charAt(0) != File.separatorChar || createDirectory(parentPath(newDir))) {
            // 尝试重命名移动
            try {
                // A failed rename or an exception falls through to the entry-by-entry move below.
                if (new File(oldDir).renameTo(new File(newDir)))
                    return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // 重命名失败
        // 尝试循环移动
        if (createDirectory(newDir)) {
            // Fallback: files go through FileUtils.moveFile and subdirectories through a recursive
            // call; a failure is recorded but the loop keeps going, so entries already moved stay
            // moved.
            File[] files = new File(oldDir).listFiles();
            boolean moved = true;
            for (File file : files) {
                // Entries that are neither file nor directory are skipped and do not change moved.
                if (file.isFile()) {
                    // 移动文件
                    if (!FileUtils.moveFile(file.getAbsolutePath(), newDir + file.getName()))
                        moved = false;
                } else if (file.isDirectory()) {
                    // 移动文件夹
                    if (!moveDirectory(file.getAbsolutePath(), newDir + file.getName()))
                        moved = false;
                }
            }
            // 删除文件夹
            if (moved)
                deleteDirectory(oldDir, true);
            // The source tree is deleted only when every entry moved; after a partial failure both
            // trees hold part of the content and false is returned.
            return moved;
        }

        // Reached when the target directory cannot be created.
        return false;
    }

    // 将指定目录下扩展名为 .tmp 的文件去掉扩展名，返回处理成功的文件数量
    public static int countTempFiles(String directory) {
        int count = 0;
        File[] files = listFiles(directory, false);
        if (files != null && files.length > 0) {
            String path, lower;
            for (File file : files) {
                path = file.getAbsolutePath();
                // The extension is compared with ".tmp" including the dot and ignoring case, so
                // x.TMP also qualifies.
                lower = FileUtils.getExtension(path);
                if (lower.equalsIgnoreCase(".tmp")) {
                    // changeExtension with an empty extension gives the new name, and count grows
                    // only when moveFile reports success.
                    if (FileUtils.moveFile(path, FileUtils.changeExtension(path, null, "")))
                        ++count;
                }
            }
        }
        return count;
    }

    /**
     * 获取文件夹内的子目录列表
     *
     * @param directory 文件夹路径
     * @return 子目录列表
     */
    public static SortedList<String> listSortedFileNames(String directory) {
        // The result holds full paths of subdirectories, already sorted by PATH_COMPARATOR, and is
        // empty when there are none or the directory cannot be read.
        SortedList<String> result = listFileNames(directory, true);
        if(result.size()>0)
        {
            result.sort(FileUtils.PATH_COMPARATOR);
            return result;
        }
        else
            return new SortedList<>();
    }

    /**
     * 获取指定路径，返回路径字符串最后有文件分隔符
     *
     * @param directory 文件夹路径
     * @return 返回路径字符串最后有文件分隔符
     */
    public static String withTrailingSeparator(String directory) {
        // Null and empty input are returned unchanged, so null stays null.
        if (TextUtils.isEmpty(directory))
            return directory;

        String separator = File.separator;
        // For example, with '/' as separator, /data/x becomes /data/x/, while /data/x/ is returned
        // as it is.
        return directory.endsWith(separator) ? directory : (directory + separator);
    }

    /**
     * 拼接文件路径
     *
     * @param paths 前缀路径
     * @param items 拼接的文件夹、文件、路径后缀
     * @return 文件路径
     */
    public static String joinPath(String paths, Object... items) {
        // Example with '/' as separator: joinPath("/data", "x", "/y", null) gives "/data/" then
        // "/data/x/" then "/data/x/y/", skipping null.
        paths = withTrailingSeparator(paths);
        // A null base becomes an empty prefix, so the result starts with the first item.
        if (paths == null)
            paths = "";
        for (Object item : items) {
            if (item != null) {
                String str = item.toString();
                // A leading separator on an item is removed so it is appended under the current
                // path instead of doubling the separator.
                if (str.startsWith(File.separator))
                    str = str.substring(File.separator.length());
                paths = paths + str;
                paths = withTrailingSeparator(paths);
            }
        }
        // The result ends with a separator unless the base and all items are null or empty.
        return paths;
    }
}
