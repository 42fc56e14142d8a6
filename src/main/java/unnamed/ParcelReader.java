/*
 * Static helpers of several kinds: reading length-prefixed fields from an Android Parcel, merging
 * and editing JSON objects, unsigned number formatting and conversion, coroutine Job checks,
 * pulling values out of PropertyEvent lists, byte and hex conversion, stream copying and cached
 * system-feature lookups. The Parcel readers share one layout: each field has a header int whose
 * upper 16 bits give the body size, which readSize resolves. A caller reads the object header with
 * readHeader to get the end position. It then reads each field using that field's header int, and
 * finally passes the end to enforceFullyRead.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;

import org.json.JSONException;
import org.json.JSONObject;

public final class ParcelReader {
    /**
     * isWatch fills watchFeatureCache and cnGoogleFeatureCache on its first call and reuses them
     * afterwards; nothing here clears them.
     */
    public static Boolean watchFeatureCache;
    public static Boolean cnGoogleFeatureCache;
    public static Boolean secondaryFeatureCache;
    public static Boolean tertiaryFeatureCache;
    public static Method cachedMethod;
    public static final Dispatcher COMPLETING_ALREADY = new Dispatcher("COMPLETING_ALREADY", 3);
    public static final Dispatcher COMPLETING_WAITING_CHILDREN = new Dispatcher("COMPLETING_WAITING_CHILDREN", 3);
    public static final Dispatcher COMPLETING_RETRY = new Dispatcher("COMPLETING_RETRY", 3);
    public static final Dispatcher TOO_LATE_TO_CANCEL = new Dispatcher("TOO_LATE_TO_CANCEL", 3);
    public static final Dispatcher SEALED = new Dispatcher("SEALED", 3);
    public static final FlagState FALSE_STATE = new FlagState(false);
    public static final FlagState TRUE_STATE = new FlagState(true);

    /**
     * Only orientation 0 or 1 builds a reader, and both build the same one. Any other value goes
     * to Logger2.reportInvalid, and null is returned if that call returns.
     */
    public static ParcelReader newInstance(IntReader intReader, int i) {
        if (i != 0) {
            if (i == 1) {
                return new ParcelReader(intReader);
            }
            Logger2.reportInvalid("invalid orientation");
            return null;
        }
        return new ParcelReader(intReader);
    }

    public ParcelReader(IntReader intReader) {
        new Rect();
    }

    /**
     * Copies every key of first, then of second, into a new object, so a key present in both takes
     * second's value: {a:1,b:2} with {b:3} gives {a:1,b:3}. A null source is skipped. On a
     * JSONException the error is reported and the keys copied so far are returned. Neither input
     * is changed.
     */
    public static JSONObject mergeJson(JSONObject first, JSONObject second) {
        JSONObject merged = new JSONObject();
        try {
            JSONObject[] sources = {first, second};
            for (int i = 0; i < 2; i++) {
                JSONObject source = sources[i];
                if (source != null) {
                    Iterator<String> keys = source.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        merged.put(key, source.get(key));
                    }
                }
            }
            return merged;
        } catch (JSONException e) {
            ErrorReporter.report(e);
            return merged;
        }
    }

    /**
     * A null value deletes key rather than storing a null; any non-null Boolean replaces the
     * current entry.
     */
    public static void putOrRemove(JSONObject object, String key, Boolean value) throws JSONException {
        if (value == null) {
            object.remove(key);
            return;
        }
        object.put(key, value);
    }

    /**
     * Prints j as an unsigned 64-bit number in radix i. Non-negative j goes straight to
     * Long.toString. For negative j (2^63 and up unsigned), the value is halved with >>> to divide
     * without sign and doubled back to estimate the quotient, and the remainder is corrected once,
     * which leaves a single last digit. Example, radix 10 with j = -1: the estimate is
     * 1844674407370955160 and the remainder is 15. Correcting gives remainder 5 and quotient
     * 1844674407370955161, so the output is 18446744073709551615. checkRadix throws for radices
     * outside 2..36.
     */
    public static final String unsignedLongToString(long j, int i) {
        if (j >= 0) {
            kotlin.text.CharsKt.checkRadix(i);
            String l = Long.toString(j, i);
            l.getClass();
            return l;
        }
        long j2 = i;
        long j3 = ((j >>> 1) / j2) << 1;
        long j4 = j - (j3 * j2);
        if (j4 >= j2) {
            j4 -= j2;
            j3++;
        }
        kotlin.text.CharsKt.checkRadix(i);
        String l2 = Long.toString(j3, i);
        l2.getClass();
        kotlin.text.CharsKt.checkRadix(i);
        String l3 = Long.toString(j4, i);
        l3.getClass();
        return l2.concat(l3);
    }

    /**
     * If the lookup under ArrayParser.jobKey finds a Job that is no longer active, that Job's
     * cancellation exception is thrown; if no Job is found, the call returns quietly.
     */
    public static final void throwIfError(qo coroutineContext) {
        Job job = (Job) coroutineContext.l(ArrayParser.jobKey);
        if (job != null && !job.isActive()) {
            throw job.getCancellationException();
        }
    }

    /**
     * Only code 16390 yields a result: the first value, unless it is a Coordinate whose value is
     * 0. Any other code, a missing first value or a zero value gives null.
     */
    public static final Coordinate getTypedValue(PropertyEvent propertyEvent) {
        Object first = CollectionUtils.firstOrNull(propertyEvent.values);
        Coordinate coordinate = (Coordinate) first;
        return (Coordinate) ((propertyEvent.code != 16390 || (coordinate != null && coordinate.value == 0)) ? null : first);
    }

    /**
     * Turns the requested, succeeded and failed handle lists into Long lists in the same order.
     * Each int is masked with 0xFFFFFFFF so it reads as unsigned 32-bit: a handle value of -1
     * becomes 4294967295.
     */
    public static final PlatformCameraMediaMutationResult toLongLists(MutationResult mutationResult) {
        Iterable iterable = mutationResult.requestedHandles;
        ArrayList arrayList = new ArrayList(CollectionUtil.capacityFor(iterable));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            arrayList.add(Long.valueOf(((Coordinate) it.next()).value & 4294967295L));
        }
        Iterable iterable2 = mutationResult.succeededHandles;
        ArrayList arrayList2 = new ArrayList(CollectionUtil.capacityFor(iterable2));
        Iterator it2 = iterable2.iterator();
        while (it2.hasNext()) {
            arrayList2.add(Long.valueOf(((Coordinate) it2.next()).value & 4294967295L));
        }
        Iterable iterable3 = mutationResult.failedHandles;
        ArrayList arrayList3 = new ArrayList(CollectionUtil.capacityFor(iterable3));
        Iterator it3 = iterable3.iterator();
        while (it3.hasNext()) {
            arrayList3.add(Long.valueOf(((Coordinate) it3.next()).value & 4294967295L));
        }
        return new PlatformCameraMediaMutationResult(arrayList, arrayList2, arrayList3);
    }

    public static final String formatSigned(double d, String str, String str2) {
        return String.format(Locale.US, "", Arrays.copyOf(new Object[]{Double.valueOf(Math.abs(d)), d >= 0.0d ? str : str2}, 2));
    }

    /**
     * Returns the DisposableHandle from invokeOnCompletion; disposing it detaches the callback.
     */
    public static final DisposableHandle attachHandler(Job job, boolean z, JobSupport handler) {
        // Jobs are kotlinx's, which install only their own nodes; handler runs as a function.
        return job.invokeOnCompletion(handler.isCancellable(), z, (kotlin.jvm.functions.Function1) new DispatchingFunction(1, handler, JobSupport.class, "cancelInternal", "cancelInternal(Ljava/lang/Throwable;)V", 0, 3));
    }

    /**
     * The header must declare exactly 4 bytes, or validateSize throws; any non-zero int reads as
     * true.
     */
    public static boolean readBoolean(Parcel parcel, int i) {
        validateSize(parcel, i, 4);
        return parcel.readInt() != 0;
    }

    /**
     * Applies the same 4-byte size check as readBoolean, then returns the raw int.
     */
    public static int readInt(Parcel parcel, int i) {
        validateSize(parcel, i, 4);
        return parcel.readInt();
    }

    /**
     * i is the end position from readHeader; a current position anywhere other than i, before or
     * after, throws UnknownModeException.
     */
    public static void enforceFullyRead(Parcel parcel, int i) {
        int dataPosition = parcel.dataPosition();
        if (dataPosition != i) {
            StringBuilder sb = new StringBuilder(String.valueOf(i).length() + 26);
            sb.append("Overread allowed size end=");
            sb.append(i);
            throw new UnknownModeException(sb.toString(), parcel);
        }
    }

    /**
     * Reads the object header, whose low 16 bits must equal 20293, and returns the end position:
     * body size plus the position just after the size. readSize runs before that check, so a
     * header with all upper bits set consumes an extra size int even when it is then rejected. A
     * negative size or one that overflows int puts the end below the start and throws, as does an
     * end past dataSize.
     */
    public static int readHeader(Parcel parcel) {
        int readInt = parcel.readInt();
        int readSize = readSize(parcel, readInt);
        int dataPosition = parcel.dataPosition();
        if ((readInt & 65535) != 20293) {
            String valueOf = String.valueOf(Integer.toHexString(readInt));
            throw new UnknownModeException(valueOf.length() != 0 ? "Expected object header. Got 0x".concat(valueOf) : new String("Expected object header. Got 0x"), parcel);
        }
        int i = readSize + dataPosition;
        if (i < dataPosition || i > parcel.dataSize()) {
            StringBuilder sb = new StringBuilder(String.valueOf(dataPosition).length() + 32 + String.valueOf(i).length());
            sb.append("Size read is invalid start=");
            sb.append(dataPosition);
            sb.append(" end=");
            sb.append(i);
            throw new UnknownModeException(sb.toString(), parcel);
        }
        return i;
    }

    /**
     * A zero-size field reads as null without moving the position. Otherwise the string is read
     * and the position is set to the field's start plus its size, so the next field is found even
     * when the body holds bytes beyond the string.
     */
    public static String readString(Parcel parcel, int i) {
        int readSize = readSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        String readString = parcel.readString();
        parcel.setDataPosition(dataPosition + readSize);
        return readString;
    }

    /**
     * Uses the same size rule as readString: zero gives null; otherwise the creator reads the
     * object and the position jumps to the field's declared end, whatever the creator consumed.
     */
    public static Parcelable readParcelable(Parcel parcel, int i, Parcelable.Creator creator) {
        int readSize = readSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        Parcelable parcelable = (Parcelable) creator.createFromParcel(parcel);
        parcel.setDataPosition(dataPosition + readSize);
        return parcelable;
    }

    /** An AIDL reply's typed object: a 0 flag for null, else the object as creator reads it. */
    public static Object readTypedObject(Parcel parcel, Parcelable.Creator creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    /**
     * Zero size gives null, not an empty array; otherwise the array is created and the position
     * moved to the field's declared end.
     */
    public static Object[] readTypedArray(Parcel parcel, int i, Parcelable.Creator creator) {
        int readSize = readSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        Object[] createTypedArray = parcel.createTypedArray(creator);
        parcel.setDataPosition(dataPosition + readSize);
        return createTypedArray;
    }

    /**
     * The size sits in the header's upper 16 bits, read unsigned through the char cast, so header
     * 0x00080003 gives 8. When those bits are all set (0xFFFF), the real size is the next int in
     * the parcel, and this call consumes it.
     */
    public static int readSize(Parcel parcel, int i) {
        return (i & (-65536)) != -65536 ? (char) (i >> 16) : parcel.readInt();
    }

    /**
     * Moves past a field's body without reading it, using the same size rule, so a field the
     * caller does not handle can be passed over.
     */
    public static void skipField(Parcel parcel, int i) {
        int readSize = readSize(parcel, i);
        parcel.setDataPosition(parcel.dataPosition() + readSize);
    }

    /**
     * Throws UnknownModeException when the size in the header differs from the expected i2;
     * readSize may consume a size int first.
     */
    public static void validateSize(Parcel parcel, int i, int i2) {
        int readSize = readSize(parcel, i);
        if (readSize != i2) {
            String hexString = Integer.toHexString(readSize);
            StringBuilder sb = new StringBuilder(hexString.length() + String.valueOf(i2).length() + 19 + String.valueOf(readSize).length() + 4 + 1);
            sb.append("Expected size ");
            sb.append(i2);
            sb.append(" got ");
            sb.append(readSize);
            sb.append("");
            sb.append(hexString);
            sb.append(")");
            throw new UnknownModeException(sb.toString(), parcel);
        }
    }

    /**
     * Copies in 8192-byte chunks until read returns -1 and returns the byte total. Neither stream
     * is closed or flushed here, so the caller keeps ownership of both.
     */
    public static final long copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] bArr = new byte[8192];
        long j = 0;
        for (int read = inputStream.read(bArr); read >= 0; read = inputStream.read(bArr)) {
            outputStream.write(bArr, 0, read);
            j += read;
        }
        return j;
    }

    /**
     * Keeps the first value of each event only when the event code is -16127 and that value is
     * non-zero, widening it unsigned: a value of -2 becomes 4294967294. Events with another code,
     * no first value or a zero value are skipped, so the result can be shorter than the input. A
     * null list throws NullPointerException at getClass.
     */
    public static final List extractLongs(List list) {
        list.getClass();
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            PropertyEvent event = (PropertyEvent) it.next();
            Coordinate coordinate = (Coordinate) CollectionUtils.firstOrNull(event.values);
            Long value = null;
            if (coordinate != null) {
                int raw = coordinate.value;
                if (event.code != -16127 || raw == 0) {
                    coordinate = null;
                }
                if (coordinate != null) {
                    value = Long.valueOf(coordinate.value & 4294967295L);
                }
            }
            if (value != null) {
                arrayList.add(value);
            }
        }
        return CollectionUtils.toList(arrayList);
    }

    /**
     * A BoxedValue is replaced by its value; anything else, null included, comes back unchanged.
     */
    public static final Object unwrapValue(Object obj) {
        BoxedValue boxed = obj instanceof BoxedValue ? (BoxedValue) obj : null;
        return boxed != null ? boxed.value : obj;
    }

    /**
     * Reads 1 to 8 bytes as a little-endian unsigned number: {0x01, 0x02} gives 0x0201 = 513.
     * Masking with 255L stops a negative byte from sign-extending over the higher bytes. Empty
     * arrays and arrays longer than 8 give null.
     */
    public static final PropertyValue bytesToLong(byte[] bArr) {
        if (bArr.length == 0 || bArr.length > 8) {
            return null;
        }
        long j = 0;
        int i = 0;
        for (byte b : bArr) {
            j |= (b & 255L) << (i * 8);
            i++;
        }
        return new PropertyValue(j);
    }

    /**
     * Treats j as unsigned. The top 53 bits are scaled by 2048 and the low 11 bits are added, so
     * each part converts without sign trouble: -1 gives about 1.8446744073709552E19 rather than
     * -1.0.
     */
    public static final double longToDouble(long j) {
        return ((j >>> 11) * 2048.0d) + (j & 2047);
    }

    /**
     * Builds "raw:" followed by two upper-case characters per byte. Each byte is taken as 0 to
     * 255, passed to Checks.toHex and left-padded with '0' to width 2.
     */
    public static final String toHex(byte[] bArr) {
        StringBuilder sb = new StringBuilder((bArr.length * 2) + 4);
        sb.append("raw:");
        for (byte b : bArr) {
            String upperCase = Checks.toHex(b & 255).toUpperCase(Locale.ROOT);
            upperCase.getClass();
            sb.append(StringUtils.padStart(upperCase, 2, '0'));
        }
        return sb.toString();
    }

    public static boolean isWatch(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (watchFeatureCache == null) {
            watchFeatureCache = Boolean.valueOf(packageManager.hasSystemFeature("android.hardware.type.watch"));
        }
        Boolean cached = cnGoogleFeatureCache;
        if (cached == null) {
            cached = Boolean.valueOf(context.getPackageManager().hasSystemFeature("cn.google"));
            cnGoogleFeatureCache = cached;
        }
        return cached.booleanValue();
    }
}
