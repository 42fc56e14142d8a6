/*
 * Value object for a device event: a short code and its parameter list.
 */
package unnamed;

import java.util.ArrayList;

public final class NikonEventRecord {
    public final short code;
    public final ArrayList parameters;

    public NikonEventRecord(short s, ArrayList arrayList) {
        this.code = s;
        this.parameters = arrayList;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NikonEventRecord)) {
            return false;
        }
        NikonEventRecord nikonEventRecord = (NikonEventRecord) obj;
        // Equal when the codes match and the parameter lists are equal element by element.
        return this.code == nikonEventRecord.code && this.parameters.equals(nikonEventRecord.parameters);
    }

    @Override
    public final int hashCode() {
        return this.parameters.hashCode() + (Short.hashCode(this.code) * 31);
    }

    @Override
    public final String toString() {
        // The code is rendered through DataTypes.formatCode rather than as a plain number.
        return "NikonEventRecord(code=" + DataTypes.formatCode(this.code) + ", parameters=" + this.parameters + ")";
    }
}
