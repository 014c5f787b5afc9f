/*
 * Wraps java.io.File calls so existence, length and path conversion go through one instance.
 */
package util.file;

import java.io.File;

public class FileHelper {

    public FileHelper() {
    }

    public FileHelper(int i) {
    }

    /**
     * 判断文件是否存在
     */
    public boolean exists(File file) {
        return file.exists();
    }

    /**
     * 文件路径转文件
     */
    public File toFile(String path) {
        return new File(path);
    }

    /**
     * 返回文件长度
     */
    public long fileLength(File file) {
        // Returns 0 for a missing file, so check exists to tell an absent file from an empty one.
        return file.length();
    }
}
