/*
 * Reads the archive entry by entry in one pass. It creates directories for directory entries and
 * the parent directories of file entries, and copies each file's bytes in 8 KB chunks. An existing
 * file with the same name is overwritten.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip archive into a directory.
 */
public final class ZipUtils {
    private ZipUtils() {
    }

    public static void unzip(String zipPath, String targetDir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(targetDir, entry.getName());
                // Compares canonical paths with a trailing separator, so an entry such as "../x",
                // or one resolving to the target directory itself, stops the whole unpack with
                // IOException; files already written stay.
                if (!file.getCanonicalPath().startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
                    throw new IOException("Entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int count; (count = zip.read(buffer)) != -1; ) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        }
    }
}
