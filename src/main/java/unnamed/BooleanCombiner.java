package unnamed;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Comparisons, unsigned readings, system-property settings, and the encoding of values that the
 * payment pieces keep in preferences and configuration files (AES with a key from a pass phrase,
 * written as hex).
 */
public final class BooleanCombiner {
    public static final String TRADE_PREFERENCES = "trade_preferences";
    private static final String DEFAULT_PASS_PHRASE = "zconsole-local-settings";

    private BooleanCombiner() {
    }

    public static int compare(int first, int second) {
        return Integer.compare(first, second);
    }

    /** Compares two values, a null one first. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static int compareValues(Comparable first, Comparable second) {
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareTo(second);
    }

    public static String formatFlag(byte flag) {
        return Integer.toString(flag & 0xFF);
    }

    /** A long system property within min..max, or the default when it is not set. */
    public static long systemProp(String name, long defaultValue, long min, long max) {
        String text = System.getProperty(name);
        if (text == null) {
            return defaultValue;
        }
        long value;
        try {
            value = Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + name + "' has unrecognized value '" + text + "'");
        }
        if (value < min || value > max) {
            throw new IllegalStateException("System property '" + name + "' should be in range " + min + ".." + max + ", but is '" + value + "'");
        }
        return value;
    }

    public static String defaultKey() {
        return DEFAULT_PASS_PHRASE;
    }

    /** Encrypts the text with the key; null for null text or on failure. */
    public static String encode(String key, String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(sealed.length * 2);
            for (byte b : sealed) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Decrypts what encode wrote with the same key; null for anything else. */
    public static String decode(String key, String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        try {
            byte[] sealed = new byte[hex.length() / 2];
            for (int i = 0; i < sealed.length; i++) {
                sealed[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(sealed), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"));
        return cipher;
    }

    /** Keeps one encoded value of the payment trace in the trade preferences. */
    public static void savePreference(PayTrace trace, Context context, String key, String value) {
        try {
            context.getSharedPreferences(TRADE_PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString(key, encode(defaultKey(), value)).apply();
        } catch (Throwable t) {
            trace.reporter.reportEvent("biz", "SavePreferenceError", ErrorReporter.describeThrowable(t));
        }
    }
}
