package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset that text and byte keys are converted with. */
public final class TextEncoding {
   public static final Charset CHARSET = StandardCharsets.UTF_8;
}
