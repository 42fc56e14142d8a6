package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Prefix and suffix tests with optional case folding, and reading a short ASCII tag out of a file
 * header.
 */
public abstract class StringDecoder {

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
        return s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /**
     * The length ASCII characters that follow an ISO base media box header (size and type, 8
     * bytes), such as the major brand of an "ftyp" box.
     */
    public static String decode(byte[] bytes, int length) {
        return new String(bytes, 8, length, StandardCharsets.US_ASCII);
    }
}
