/*
 * Derives user-facing information from camera property descriptors: an access-and-form label,
 * numeric range bounds, a list of selectable choices with their raw encodings, and whether the
 * device lists the operation needed to write a property code. The static code sets steer
 * choicesOf, which expands some numeric ranges into explicit values. Every numeric path reads
 * bounds through the Long conversion at the end of the class, which picks signed or unsigned by
 * data type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class ValueRanges {
    /**
     * Codes whose 0..1 step-1 range choicesOf offers as just its two end values. Lookups build a
     * new Coordinate from the code, so matching relies on Coordinate comparing by its wrapped
     * value.
     */
    public static final Set specialCodes = ArrayUtils.setOf(new Coordinate[]{new Coordinate(53332), new Coordinate(53421)});
    /**
     * Maps a code to the exact range under which choicesOf lists every value; the camera's
     * reported range must equal it, with step 1.
     */
    public static final Map rangeByCode;

    static {
        IndexPair[] pairs = new IndexPair[3];
        // This hint starts below zero, so it is expanded only for a signed data type; the other
        // two hints start at 1.
        pairs[0] = new IndexPair(new Coordinate(53628), new LongInterval(-5L, 5L));
        pairs[1] = new IndexPair(new Coordinate(53630), new LongInterval(1L, 7L));
        pairs[2] = new IndexPair(new Coordinate(118941), new LongInterval(1L, 2L));
        Map mapOfPairs = MapBuilders.mapOfPairs(pairs);
        rangeByCode = mapOfPairs;
    }

    /**
     * Gives the access word alone, or the access word followed by ' / ' and a form description;
     * e.g. a settable range form with bounds 0 and 10 and step 1 yields 'Writable / range 0..10
     * step 1' when stringValue renders them as plain numbers.
     */
    public static final String controlKind(PropDesc propDesc) {
        String str = propDesc.isSettable ? "Writable" : "Read only";
        ValueDescriptor formState = propDesc.form;
        EmptyValue none = EmptyValue.INSTANCE;
        String str2 = null;
        // An empty form leaves str2 null, so only the access word is joined, e.g. 'Read only'.
        if (!ObjectUtils.areEqual(formState, none)) {
            if (formState instanceof TripleValue) {
                TripleValue nikonRange = (TripleValue) formState;
                String min = nikonRange.min.stringValue();
                String max = nikonRange.max.stringValue();
                String step = nikonRange.step.stringValue();
                str2 = StringBuilders.builderOf("range ", min, "..", max, " step ").append(step).toString();
            } else if (formState instanceof ListValue) {
                // A list form is described by its count only; its members are not shown.
                str2 = MessageFormat.withPrefix(((ListValue) formState).values.size(), "enum ");
            } else {
                // A form that is not empty, a range, a list or raw goes to
                // Logger2.unexpectedBranch, and the method returns null instead of a label.
                if (!(formState instanceof RawValue)) {
                    Logger2.unexpectedBranch();
                    return null;
                }
                if (formState.equals(none)) {
                    str2 = "none";
                } else if (formState instanceof TripleValue) {
                    TripleValue nikonRange2 = (TripleValue) formState;
                    String min = nikonRange2.min.stringValue();
                    String max = nikonRange2.max.stringValue();
                    String step = nikonRange2.step.stringValue();
                    str2 = StringBuilders.builderOf("range ", min, "..", max, " step ").append(step).toString();
                } else if (formState instanceof ListValue) {
                    str2 = "enum ".concat(CollectionUtils.joinToString(((ListValue) formState).values, null, null, null, new FunctionDispatcher(24), 31));
                } else {
                    RawValue raw = (RawValue) formState;
                    // A raw form prints its formatted flag and its payload length in bytes; e.g. a
                    // 6-byte payload ends in ' 6B'.
                    str2 = "form " + BooleanCombiner.formatFlag(raw.formFlag) + " " + raw.payload.length + "B";
                }
            }
        }
        return CollectionUtils.joinToString(ArrayUtils.listOfNotNull(new String[]{str, str2}), " / ", null, null, null, 62);
    }

    /**
     * Returns min, max, step, signedness and byte width only when the form is a range, all three
     * bounds convert to Long, and the data type is one of 1 to 8; otherwise it returns null. It
     * reads the type from the descriptor, while choicesOf reads it from the range's min value.
     */
    public static final RangeSpec rangeOf(PropDesc propDesc) {
        ValueDescriptor form = propDesc.form;
        short dataType = propDesc.dataType;
        TripleValue nikonRange;
        if (form instanceof TripleValue) {
            nikonRange = (TripleValue) form;
        } else {
            nikonRange = null;
        }
        if (nikonRange != null) {
            Long min = nikonIsNewbiePossiblyIsUpdatingPredicate(nikonRange.min);
            if (min != null) {
                long minValue = min;
                Long max = nikonIsNewbiePossiblyIsUpdatingPredicate(nikonRange.max);
                if (max != null) {
                    long maxValue = max;
                    Long step = nikonIsNewbiePossiblyIsUpdatingPredicate(nikonRange.step);
                    if (step != null) {
                        long stepValue = step;
                        // Odd types 1, 3, 5 and 7 count as signed; their even partners are the
                        // unsigned types of the same width.
                        boolean signed = dataType == 1 || dataType == 3 || dataType == 5 || dataType == 7;
                        // byte width of the PTP integer type
                        Integer byteSize;
                        // Types 1 and 2 are one byte wide, 3 and 4 two bytes, 5 and 6 four bytes,
                        // and 7 and 8 eight bytes; any other type makes the method return null.
                        if (dataType != 1 && dataType != 2) {
                            if (dataType != 3 && dataType != 4) {
                                if (dataType != 5 && dataType != 6) {
                                    if (dataType != 7 && dataType != 8) {
                                        byteSize = null;
                                    } else {
                                        byteSize = 8;
                                    }
                                } else {
                                    byteSize = 4;
                                }
                            } else {
                                byteSize = 2;
                            }
                        } else {
                            byteSize = 1;
                        }
                        if (byteSize != null) {
                            int size = byteSize;
                            return new RangeSpec(minValue, maxValue, stepValue, signed, size);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds the choices a user can pick for a property. A list form yields its own values; a
     * range form yields either its two ends, an expansion of the per-code hint, or nothing; any
     * other form yields an empty list.
     */
    public static final ArrayList<CameraPropertyChoice> choicesOf(PropDesc propDesc, int nikonCode, String operationName) {
        ValueDescriptor form = propDesc.form;
        Iterable set;
        if (form instanceof ListValue) {
            set = ((ListValue) form).values;
        } else {
            Collection emptyValues = EmptyList.INSTANCE;
            if (form instanceof TripleValue) {
                TripleValue nikonRange = (TripleValue) form;
                PtpPropertyValue step = nikonRange.step;
                PtpPropertyValue max = nikonRange.max;
                PtpPropertyValue min = nikonRange.min;
                short nikonDataTypeCode = min.dataType;
                Collection booleanValues;
                PropertyValue minUnsignedValue;
                PropertyValue maxUnsignedValue;
                PropertyValue stepUnsignedValue;
                // a 0..1 range with step 1 on these codes is offered as its two end values
                if (specialCodes.contains(new Coordinate(nikonCode))
                        && (minUnsignedValue = min.unsignedValue) != null && minUnsignedValue.value == 0L
                        && (maxUnsignedValue = max.unsignedValue) != null && maxUnsignedValue.value == 1L
                        && (stepUnsignedValue = step.unsignedValue) != null && stepUnsignedValue.value == 1L) {
                    // E.g. a listed code reporting min 0, max 1 and step 1 gets exactly two
                    // choices, min then max, each keeping its own raw bytes.
                    booleanValues = Lists.listOf(new PtpPropertyValue[]{min, max});
                } else {
                    booleanValues = emptyValues;
                }
                if (!booleanValues.isEmpty()) {
                    set = booleanValues;
                } else {
                    // A range that is not such a pair is looked up in rangeByCode; with no hint,
                    // or with any bound that fails to convert, the result is empty.
                    LongInterval propertyHint = (LongInterval) rangeByCode.get(new Coordinate(nikonCode));
                    if (propertyHint != null) {
                        boolean signed = nikonDataTypeCode == 1 || nikonDataTypeCode == 3 || nikonDataTypeCode == 5 || nikonDataTypeCode == 7;
                        Long minValue = nikonIsNewbiePossiblyIsUpdatingPredicate(min);
                        if (minValue != null) {
                            long current = minValue;
                            Long maxValue = nikonIsNewbiePossiblyIsUpdatingPredicate(max);
                            if (maxValue != null) {
                                long current2 = maxValue;
                                Long stepValue = nikonIsNewbiePossiblyIsUpdatingPredicate(step);
                                if (stepValue != null) {
                                    long stepLong = stepValue;
                                    Integer byteSize;
                                    if (nikonDataTypeCode != 1 && nikonDataTypeCode != 2) {
                                        if (nikonDataTypeCode != 3 && nikonDataTypeCode != 4) {
                                            if (nikonDataTypeCode != 5 && nikonDataTypeCode != 6) {
                                                if (nikonDataTypeCode != 7 && nikonDataTypeCode != 8) {
                                                    byteSize = null;
                                                } else {
                                                    byteSize = 8;
                                                }
                                            } else {
                                                byteSize = 4;
                                            }
                                        } else {
                                            byteSize = 2;
                                        }
                                    } else {
                                        byteSize = 1;
                                    }
                                    if (byteSize != null) {
                                        int size = byteSize;
                                        long first = propertyHint.first;
                                        // E.g. code 53630 with hint 1..7: min 1, max 7 and step 1
                                        // on type 2 give seven one-byte values 1 to 7, while max 5
                                        // or step 2 gives none; the -5..5 hint needs type 1, 3, 5
                                        // or 7.
                                        if (current == first && current2 == propertyHint.last && stepLong == 1L && 1 <= size
                                                && size < 9 && (first >= 0L || signed)) {
                                            ArrayList list = new ArrayList<>(CollectionUtil.capacityFor(propertyHint));
                                            emptyValues = list;
                                            LongRangeIterator iterator = (LongRangeIterator) propertyHint.iterator();
                                            while (iterator.hasRemaining) {
                                                long value = iterator.nextLong();
                                                // little-endian encoding of the value
                                                byte[] bArr = new byte[size];
                                                // Each byte takes the next 8 bits from the low end;
                                                // e.g. -5 with size 2 gives 0xFB then 0xFF, since
                                                // the arithmetic shift fills the high bits with
                                                // ones.
                                                for (int i2 = 0; i2 < size; i2++) {
                                                    bArr[i2] = (byte) ((value >> (i2 * 8)) & 0xffL);
                                                }
                                                list.add(new PtpPropertyValue(nikonDataTypeCode, bArr));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Holds the filled list if every check passed, otherwise the empty list.
                    set = emptyValues;
                }
            } else {
                set = emptyValues;
            }
        }
        int capacity = CollectionUtil.capacityFor(set);
        ArrayList<CameraPropertyChoice> arrayList = new ArrayList<>(capacity);
        Iterator it = set.iterator();
        while (it.hasNext()) {
            PtpPropertyValue ptpPropertyValue = (PtpPropertyValue) it.next();
            byte[] bArr2 = ptpPropertyValue.raw;
            NikonTagValueFormatter nikonTagValueFormatter = NikonTagValueFormatter.INSTANCE;
            // Each element is cast to PtpPropertyValue. The label is the tag formatter's text for
            // this code, operationName, the raw bytes and the value's own type, and the same raw
            // bytes are stored alongside it.
            arrayList.add(new CameraPropertyChoice(NikonTagValueFormatter.formatTag(nikonCode, operationName, bArr2, new DataTypes(ptpPropertyValue.dataType)).getValue(), bArr2));
        }
        return arrayList;
    }

    /**
     * Compares the code as unsigned, so 0x10000 and any negative int take the first check while
     * 0xFFFF takes the second; either way only operationsSupported is consulted, not the property
     * itself.
     */
    public static final boolean hasWriteRoute(PtpDeviceInfo flags, int nikonPropertyChainFlag) {
        // codes above 0xFFFF need the extended set operation
        if (Integer.compareUnsigned(nikonPropertyChainFlag, 65535) > 0) {
            return MessageFormat.containsUShort((short) -27588, flags.operationsSupported);
        }
        return MessageFormat.containsUShort((short) 4118, flags.operationsSupported);
    }

    /**
     * Types 1, 3, 5 and 7 return signedValue exactly as stored; every other type, including types
     * outside 1 to 8, returns the unsigned value boxed, or null when that value is absent.
     */
    public static final Long nikonIsNewbiePossiblyIsUpdatingPredicate(PtpPropertyValue nikonIsRefreshRequired) {
        short shortValue = nikonIsRefreshRequired.dataType;
        if (shortValue != 1 && shortValue != 3 && shortValue != 5 && shortValue != 7) {
            PropertyValue unsignedValue = nikonIsRefreshRequired.unsignedValue;
            if (unsignedValue == null) {
                return null;
            }
            return Long.valueOf(unsignedValue.value);
        }
        return nikonIsRefreshRequired.signedValue;
    }
}
