/*
 * Pairs display text with a raw byte array and compares them by content: equals uses Arrays.equals
 * on raw plus text equality, and hashCode combines the two.
 */
package unnamed;

import java.util.Arrays;

public final class CameraPropertyChoice {
    public final byte[] raw;
    public final String text;

    public CameraPropertyChoice(String text, byte[] raw) {
        // Only text is null-checked. A null raw still works, because Arrays.equals treats two
        // nulls as equal and Arrays.hashCode(null) is 0.
        text.getClass();
        this.raw = raw;
        this.text = text;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CameraPropertyChoice) {
                CameraPropertyChoice choice = (CameraPropertyChoice) other;
                if (Arrays.equals(this.raw, choice.raw) && ObjectUtils.areEqual(this.text, choice.text)) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        int rawHash = Arrays.hashCode(this.raw);
        // With a null raw the hash is 0*31 + text.hashCode(), so it equals the text's own hash.
        int result = rawHash * 31;
        return result + this.text.hashCode();
    }

    @Override
    public final String toString() {
        return MessageFormat.concatAll("CameraPropertyChoice(raw=", java.util.Arrays.toString(this.raw), ", text=" , this.text, ")");
    }
}
