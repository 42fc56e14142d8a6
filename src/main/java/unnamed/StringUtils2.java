/*
 * Tests whether a string is null or has no characters.
 */
package unnamed;

/**
 * Text checks.
 */
public abstract class StringUtils2 {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
