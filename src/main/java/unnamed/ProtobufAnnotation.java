/*
 * Runtime instance of the Duration2 annotation interface. It carries only a tag number and fixes
 * the integer encoding at DEFAULT. It equals any Duration2 with the same tag and the DEFAULT
 * encoding, including instances of other classes.
 */
package unnamed;

public final class ProtobufAnnotation implements Duration2 {
    public final int tagNumber;

    public ProtobufAnnotation(int tagNumber) {
        this.tagNumber = tagNumber;
    }

    @Override
    public final Class annotationType() {
        return Duration2.class;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other instanceof Duration2)) {
            Duration2 duration = (Duration2)other;
            if (tagNumber == duration.tag() && IntEncoding.DEFAULT.equals(duration.intEncoding())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each member contributes its own XOR term and the terms are added, so two instances with
        // the same tag get the same hash.
        int result = 0x79ad669e ^ IntEncoding.DEFAULT.hashCode();
        return (0xde0d66 ^ tagNumber) + result;
    }

    @Override
    public final IntEncoding intEncoding() {
        return IntEncoding.DEFAULT;
    }

    @Override
    public final int tag() {
        return tagNumber;
    }

    @Override
    public final String toString() {
        return "@com.google.firebase.encoders.proto.Protobuf(tag=" + tagNumber + "intEncoding=" + IntEncoding.DEFAULT + ")";
    }

}
