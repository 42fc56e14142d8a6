package unnamed;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

/**
 * Small functions chosen by kind. Kinds 22 and 23 write one byte as two lower-case hex digits,
 * as the update manager compares APK and signing-certificate digests.
 */
public final class FunctionLambda implements Function1 {
    public final int kind;

    public FunctionLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        if (kind != 22 && kind != 23) {
            throw new IllegalStateException("Unknown function kind " + kind);
        }
        return String.format(Locale.ROOT, "%02x", ((Byte) value) & 0xff);
    }
}
