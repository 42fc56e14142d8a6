/*
 * A FilePair subclass that adds no behaviour; its constructor forwards both files and lang
 * unchanged.
 */
package unnamed;

import java.io.File;

public final class FilePairTask extends FilePair {
    public FilePairTask(File file1, File file2, String lang) {
        super(file1, file2, lang);
    }
}
