package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** Number clamping, pairs, text emptiness checks and small preference stores. */
public final class BitMath {
    /** The preferences file that holds statistics stashed while the app was in the background. */
    public static final String STASH_PREFERENCES = "statistic_stash";

    private BitMath() {
    }

    public static <A, B> IndexPair<A, B> pair(A first, B second) {
        return new IndexPair<>(first, second);
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int clampInt(int value, int min, int max) {
        return clamp(value, min, max);
    }

    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Clamps to 0..1; NaN stays NaN. */
    public static float clampToUnit(float value) {
        return value < 0f ? 0f : value > 1f ? 1f : value;
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** Writes each entry as a string into the preferences file named type. */
    public static void savePreferences(Context context, String type, Map<String, ?> data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(type, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, ?> entry : data.entrySet()) {
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        editor.apply();
    }

    /** Stashes one statistics record under its key until it is sent. */
    public static void store(Context context, String key, String data) {
        context.getSharedPreferences(STASH_PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, data).apply();
    }
}
