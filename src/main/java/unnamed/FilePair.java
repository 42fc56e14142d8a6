package unnamed;

import java.io.File;
import kotlin.io.FileSystemException;

/** A failed operation on a file, with the other file involved and the reason. */
public class FilePair extends FileSystemException {
   public FilePair(File file, File other, String reason) {
      super(file, other, reason);
   }
}
