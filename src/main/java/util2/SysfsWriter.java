/*
 * Writes a string to a file in one call and reports failure as false instead of throwing.
 */
package util2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes a value to a device node (sysfs) or any other file.
 */
public final class SysfsWriter {
    private SysfsWriter() {
    }

    /**
     * False when the file cannot be opened or written, e.g. a node this device does not have.
     */
    public static boolean write(File file, String value, boolean append) {
        // With append false the file is truncated first. The writer uses the default charset, and
        // try-with-resources closes it, so an error on close also returns false.
        try (FileWriter writer = new FileWriter(file, append)) {
            writer.write(value);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
