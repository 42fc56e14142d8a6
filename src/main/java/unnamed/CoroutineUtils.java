package unnamed;

import java.util.Map;
import java.util.regex.Pattern;

import kotlin.ResultKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Static helpers the Java callers share under one name: starting a coroutine, the boxed failure
 * and failure check of a result, and reading one release of the official update manifest.
 */
public final class CoroutineUtils {
    private static final Pattern SHA256 = Pattern.compile("[0-9a-fA-F]{64}");

    private CoroutineUtils() {
    }

    /** Starts block on scope; flags is the default-argument mask (3: default context and start). */
    public static Job launch(CoroutineScope scope, Function2 block, int flags) {
        return BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
    }

    /** The boxed failed result that carries exception. */
    public static Object failure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    /** Throws the exception of a boxed failed result; any other value passes. */
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    /**
     * The release a published manifest describes. Every field must be present with its type, the
     * version code and size positive and both digests 64 hex digits; otherwise this throws.
     */
    public static OfficialUpdateRelease parseRelease(Map fields) {
        long versionCode = number(fields, "versionCode");
        long sizeBytes = number(fields, "sizeBytes");
        if (versionCode < 1 || sizeBytes < 1) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        Object notesZh = fields.get("notesZh");
        Object notesEn = fields.get("notesEn");
        return new OfficialUpdateRelease(text(fields, "packageName"), versionCode, text(fields, "versionName"),
                text(fields, "apkUrl"), sizeBytes, digest(fields, "sha256"), (int) number(fields, "minSdk"),
                notesZh instanceof String ? (String) notesZh : "", notesEn instanceof String ? (String) notesEn : "",
                digest(fields, "signingCertificateSha256"));
    }

    private static String text(Map fields, String key) {
        Object value = fields.get(key);
        if (!(value instanceof String)) {
            throw new IllegalArgumentException("Release field " + key + " is missing");
        }
        return (String) value;
    }

    private static long number(Map fields, String key) {
        Object value = fields.get(key);
        if (!(value instanceof Number)) {
            throw new IllegalArgumentException("Release field " + key + " is missing");
        }
        return ((Number) value).longValue();
    }

    private static String digest(Map fields, String key) {
        String value = text(fields, key);
        if (!SHA256.matcher(value).matches()) {
            throw new IllegalArgumentException("Release field " + key + " is not a SHA-256 digest");
        }
        return value;
    }
}
