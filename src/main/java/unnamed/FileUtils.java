package unnamed;

import java.io.File;

/**
 * Deletes a file, or a directory with everything in it.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static boolean delete(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
