/*
 * Holds an undecoded form as its flag byte and payload bytes, compared and hashed by content
 * rather than by array identity.
 */
package unnamed;

import java.util.Arrays;

/** A form that is not decoded: its flag and the bytes that followed it. */
public final class RawValue implements ValueDescriptor {
    public final byte formFlag;
    public final byte[] payload;

    public RawValue(byte formFlag, byte[] payload) {
        this.formFlag = formFlag;
        this.payload = payload;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof RawValue)) return false;
        RawValue raw = (RawValue) other;
        // Arrays.equals compares the payload's contents, so two separately read copies of the same
        // bytes are equal.
        return formFlag == raw.formFlag && Arrays.equals(payload, raw.payload);
    }

    @Override
    public int hashCode() {
        // The hash combines the flag with the payload's content hash, which keeps it consistent
        // with equals.
        return 31 * formFlag + Arrays.hashCode(payload);
    }

    @Override
    public String toString() {
        return "RawValue(formFlag=" + formFlag + ", payload=" + Arrays.toString(payload) + ")";
    }
}
