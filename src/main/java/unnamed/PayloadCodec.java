/*
 * Message codec whose behaviour depends on type. With type 0 it adds tagged encodings for
 * ResultType, SharedPreferencesPigeonOptions and StringListResult; every other value, and every
 * other type, goes to BaseMessageCodec. writeValue emits a tag byte followed by a form the base
 * codec can encode, and readValueOfType maps the same tags back, using readValue for the payload.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class PayloadCodec extends BaseMessageCodec {
    /**
     * Selects the encoding table; only 0 has custom cases. The parameter of the same name in
     * readValueOfType shadows it, hence this.type there.
     */
    public final int type;

    public PayloadCodec(int type) {
        this.type = type;
    }

    @Override
    public final void writeValue(ByteArrayOutputStream stream, Object value) {
        switch (type) {
            case 0:
                if (value instanceof ResultType) {
                    // Tags 129 to 131 go out as unsigned bytes; ResultType travels as its raw int
                    // widened to a Long.
                    stream.write(129);
                    this.writeValue(stream, (Object) Long.valueOf((long) ((ResultType) value).raw));
                } else if (value instanceof SharedPreferencesPigeonOptions) {
                    stream.write(130);
                    SharedPreferencesPigeonOptions pigeonValue = (SharedPreferencesPigeonOptions) value;
                    // Fields go as a two-element list in fixed order, which readValueOfType reads
                    // back by position.
                    this.writeValue(stream, (Object) java.util.Arrays.asList(new Object[]{pigeonValue.fileName,
                            pigeonValue.useDataStore}));
                } else if (value instanceof StringListResult) {
                    stream.write(131);
                    StringListResult pigeonValue = (StringListResult) value;
                    this.writeValue(stream, (Object) java.util.Arrays.asList(new Object[]{pigeonValue.jsonEncodedValue,
                            pigeonValue.type}));
                } else {
                    super.writeValue(stream, value);
                }
                return;
            default:
                super.writeValue(stream, value);
        }
    }

    @Override
    public Object readValueOfType(byte type, ByteBuffer byteBuffer) {
        switch (this.type) {
            case 0:
                // The tag arrives as a signed byte: 129 reads as 129 - 256 = -127, 130 as -126 and
                // 131 as -125.
                if (type == -127) {
                    Long longValue = (Long) this.readValue(byteBuffer);
                    if (longValue == null) {
                        return null;
                    }
                    // Narrowed back to int and matched by a linear search over ResultType values
                    // against raw.
                    int raw = (int) longValue.longValue();
                    ResultType[] values = ResultType.values();
                    int length = values.length;
                    for (int index = 0; index < length; index++) {
                        ResultType nativeToLogical = values[index];
                        if (nativeToLogical.raw == raw) {
                            return nativeToLogical;
                        }
                    }
                    // Unknown values return null.
                    return null;
                } else if (type == -126) {
                    Object fullTypeValue = this.readValue(byteBuffer);
                    // A payload that is not a List yields null rather than an exception; elements
                    // are read by position, fileName first.
                    List<Object> listValue = fullTypeValue instanceof List ? (List<Object>) fullTypeValue : null;
                    if (listValue == null) {
                        return null;
                    }
                    String fileName = (String) listValue.get(0);
                    boolean useDataStore = (Boolean) listValue.get(1);
                    return new SharedPreferencesPigeonOptions(fileName, useDataStore);
                } else if (type == -125) {
                    Object fullTypeValue = this.readValue(byteBuffer);
                    List<Object> listValue = fullTypeValue instanceof List ? (List<Object>) fullTypeValue : null;
                    if (listValue == null) {
                        return null;
                    }
                    String jsonEncodedValue = (String) listValue.get(0);
                    // The cast relies on this element having come back through tag 129 when the
                    // list was decoded.
                    ResultType resultType = (ResultType) listValue.get(1);
                    return new StringListResult(jsonEncodedValue, resultType);
                } else {
                    return super.readValueOfType(type, byteBuffer);
                }
            default:
                return super.readValueOfType(type, byteBuffer);
        }
    }
}
