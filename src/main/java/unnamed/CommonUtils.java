package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class CommonUtils {
    /** The value a removed entry of a sorted-key map keeps until the map compacts. */
    public static final Object REMOVED = new Object();

    
    public static volatile String cachedProperty = null;

    public static volatile String cachedPropertyAlt = null;

    public static final Object lock = new Object();

    // Patches the size slot reserved by writeHeader with the number of bytes written since.
    public static void writeSize(Parcel dest, int position) {
        int end = dest.dataPosition();
        // The size slot sits 4 bytes before position, and the size counts only the bytes after it.
        // For example, position 108 and end 120 store 12 at offset 104, then the cursor returns to
        // 120.
        dest.setDataPosition(position - 4);
        dest.writeInt(end - position);
        dest.setDataPosition(end);
    }

    /**
     * A missing key, or any reflection failure, yields the empty default rather than null.
     */
    public static String getSystemProperty(String key) {
        try {
            Class config = Class.forName("android.os.SystemProperties");
            java.lang.reflect.Method get = config.getMethod("get", new Class[] {
                String.class, String.class
            });
            return (String)get.invoke(config, new Object[] {
                key, ""
            });
        }
        catch(Exception ex) {
            return "";
        }
    }

    /**
     * Silently does nothing without a context or trace. In the foreground the work goes to a
     * background task; otherwise it is stored here, with any throwable logged and swallowed.
     */
    public static synchronized void stashStatistics(PayTrace trace, Context context, String eventId, String data) {
        if(context == null || trace == null)
            return;
        AppLogger.debug("mspl", "StatisticManager stash start");
        if(AppState.getInstance().isForeground())
            BackgroundExecutor.execute(new StatisticStashTask(trace, context, eventId, data));
        else
		try {
            BitMath.store(context, trace.reporter.format(eventId), data);
        }
        catch(Throwable t) {
            AppLogger.logThrowable(t);
        }
        AppLogger.debug("mspl", "StatisticManager stash finish");
    }
	
	
	public static void logBizEvent(PayTrace trace, String event) {
        if(trace == null)
            return;
        String category = "biz";
        ErrorReporter reporter = trace.reporter;
        reporter.report(category, event);
    }

    public static void logEvent(PayTrace trace, String category, String eventName, String detail) {
        if(trace == null)
            return;
        ErrorReporter reporter = trace.reporter;
        String message = (new StringBuilder()).append(eventName).append("|").append(detail).toString();
        reporter.report(category, message);
    }

    public static void logError(PayTrace trace, String category, String eventName, Throwable error) {
        if(trace == null)
            return;
        ErrorReporter reporter = trace.reporter;
        String detail = ErrorReporter.describeThrowable(error);
        reporter.reportEvent(category, eventName, detail);
    }

    /**
     * Reports under category "biz", with the given category as the event name and a message of the
     * form "extra: description".
     */
    public static void logBizError(PayTrace trace, String category, Throwable error, String extra) {
        if(trace == null)
            return;
        ErrorReporter reporter = trace.reporter;
        String message = (new StringBuilder()).append(extra).append(": ").append(ErrorReporter.describeThrowable(error)).toString();
        reporter.reportEvent("biz", category, message);
    }

    public static byte[] gzipCompress(byte[] data) throws IOException {
        ByteArrayInputStream input = null;
        ByteArrayOutputStream output = null;
        GZIPOutputStream gzip = null;
        try {
            input = new ByteArrayInputStream(data);
            output = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(output);
            byte[] buf = new byte[4096];
            int n;
            while((n = input.read(buf)) != -1)
                gzip.write(buf, 0, n);
            // The bytes are taken after finish so the gzip trailer is included; closing afterwards
            // cannot change the returned array.
            gzip.flush();
            gzip.finish();
            return output.toByteArray();
        }
        finally {
            if(input != null)
                try {
                    input.close();
                }
                catch(Exception exception) { }
            if(output != null)
                try {
                    output.close();
                }
                catch(Exception exception) { }
            if(gzip != null)
                try {
                    gzip.close();
                }
                catch(Exception exception) { }
        }
    }

    /**
     * Returns only when the context is null; trace is dereferenced without a check.
     */
    public static synchronized void sendStatistics(PayTrace trace, Context context, String eventId, String data) {
        if(context == null)
            return;
        StatisticSender.send(context, trace.reporter, eventId, data);
    }
	
	
	public static void logInfo(PayTrace trace, String category, String eventName, String detail) {
        if(trace == null)
            return;
        ErrorReporter reporter = trace.reporter;
        reporter.reportEvent(category, eventName, detail);
    }
	
	
	public static byte[] gzipDecompress(byte[] data) throws IOException {
        ByteArrayInputStream input = null;
        GZIPInputStream gzip = null;
        ByteArrayOutputStream output = null;
        try {
            input = new ByteArrayInputStream(data);
            // The constructor reads the gzip header, so input that is not gzip fails here with an
            // IOException.
            gzip = new GZIPInputStream(input);
            byte[] buf = new byte[4096];
            output = new ByteArrayOutputStream();
            int i;
            while((i = gzip.read(buf, 0, buf.length)) != -1)
                output.write(buf, 0, i);
            output.flush();
            return output.toByteArray();
        }
        finally {
            if(output != null)
                try {
                    output.close();
                }
                catch(Exception exception) { }
            if(gzip != null)
                try {
                    gzip.close();
                }
                catch(Exception exception) { }
            if(input != null)
                try {
                    input.close();
                }
                catch(Exception exception) { }
        }
    }

	/**
	 * Maps a primitive class to its boxed type, including void to Void. Non-primitive classes are
	 * returned unchanged.
	 */
	public static final Class wrapPrimitiveClass(JavaClassReference kClassRef) {
        Class javaClass = kClassRef.javaClass;
        if(!javaClass.isPrimitive())
            return javaClass;
        String s = javaClass.getName();
        switch(s) {
        case "double":
            return Double.class;

        case "int":
            return Integer.class;

        case "byte":
            return Byte.class;

        case "char":
            return Character.class;

        case "long":
            return Long.class;

        case "void":
            return Void.class;

        case "boolean":
            return Boolean.class;

        case "float":
            return Float.class;

        case "short":
            return Short.class;

        default:
            return javaClass;
        }
    }

    /**
     * Signed bytes -128..-65 are 0x80..0xBF, the UTF-8 continuation range. For example, 0xC3 reads
     * as -61 and returns true.
     */
    public static boolean isNotContinuationByte(byte value) {
        return value > -65;
    }

    public static final boolean isConnected(ConnectionState3 connectionState) {
        // Busy also counts as connected.
        return connectionState == ConnectionState3.Connected || connectionState == ConnectionState3.Busy;
    }

    
    /**
     * Builds "GroupName=<trimmed>;DisplayName=<trimmed>;Timestamp=yyyyMMdd'T'HHmmss" from local
     * time with no zone.
     */
    public static byte[] buildGroupTimestampBytes(String groupName, String groupDisplayName) {
        LocalDateTime now = LocalDateTime.now();
        String name = StringUtils.trim(groupName).toString();
        String displayName = StringUtils.trim(groupDisplayName).toString();
        String timestamp = now.format(DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss"));
        StringBuilder sb = StringBuilders.concatParts("GroupName=", name, ";DisplayName=", displayName, ";Timestamp=");
		
        timestamp = sb.append(timestamp).toString();

        byte[] bytes = timestamp.getBytes(TextCharsets.UTF_8);
        return bytes;
    }
	

    public static Integer getExifOrientation(byte[] data) {
        int dataLength = data.length;
        // The data is first tried as a bare TIFF block; only if that fails is it walked as JPEG
        // segments.
        Integer rawOrientation = parseTiffOrientation(data, 0, dataLength);
        if(rawOrientation != null)
            return rawOrientation;
        // Must start with the JPEG SOI marker
        if(data.length < 4 || (255 & data[0]) != 255 || (255 & data[1]) != 216)
            return null;
        int offset = 2;
        do {
            // Stops when fewer than 4 bytes remain for a marker plus its length.
            if(offset + 4 > data.length)
                break;
            int markerStart = offset + 1;
            if((255 & data[offset]) != 255) {
                return null;
            }
            // Skips 0xFF fill bytes so markerStart lands on the marker type.
            for(; markerStart < data.length && (255 & data[markerStart]) == 255; markerStart++);
            if(markerStart >= data.length)
                return null;
            offset = markerStart + 1;
            int markerType = 255 & data[markerStart];
            // EOI or SOS: no more metadata segments
            if(markerType == 217 || markerType == 218)
                return null;
            // TEM and RST markers carry no length
            if(markerType == 1 || 208 <= markerType && markerType < 216)
                continue;
            // The first byte past the marker and its two length bytes.
            int segmentStart = markerStart + 3;
            if(segmentStart > data.length)
                return null;
            // from here on markerStart holds the segment length
            markerStart = (255 & data[offset]) << 8 | 255 & data[markerStart + 2];
            // The big-endian length includes its own two bytes, so it must be at least 2 and fit
            // in the remaining data.
            if(markerStart < 2 || markerStart > data.length - offset)
                return null;
            // Only APP1 segments long enough for the 6-byte identifier plus data are inspected;
            // others are skipped by their length.
            if(markerType != 225 || markerStart < 10) {
                offset += markerStart;
                continue;
            }
            byte header[] = Arrays.copyOfRange(data, segmentStart, segmentStart + 6);
            // "Exif\0\0" identifier of an APP1 segment
            byte exifHeader[] = (new byte[] {
                69, 120, 105, 102, 0, 0
            });
            if(!Arrays.equals(header, exifHeader)) {
                offset += markerStart;
                continue;
            }
            // TIFF parsing is bounded by the end of this segment, not the end of the data.
            Integer tiffOrientation = parseTiffOrientation(data, segmentStart + 6, offset + markerStart);
            if(tiffOrientation != null)
                return tiffOrientation;
            offset += markerStart;
        } while(true);
        return null;
    }

    /**
     * The direct path reaches vq0.m under the same condition whether resumeWith returns or throws;
     * the throwable then propagates.
     */
    public static final void resumeCoroutine(bl cancellableContinuation, ko continuation, boolean direct) {
        Object value = cancellableContinuation.r();
        Throwable failureCause = cancellableContinuation.e(value);
        Object result;
        if(failureCause != null)
            result = new bj0(failureCause);
        else
            result = cancellableContinuation.f(value);
		
        if(direct) {
            sr delegate = (sr)continuation;
            ko owner = delegate.j;
            Object uCont = delegate.l;
            qo context = owner.getContext();
            Object threadState = vq0.o(context, uCont);
            dr0 undoInfo = threadState != vq0.b ? du0.n(owner, context, threadState) : null;
            try {
                owner.resumeWith(result);
            }
            catch(Throwable t) {
                if(undoInfo == null || undoInfo.g0())
                    vq0.m(context, threadState);
                throw t;
            }
            if(undoInfo != null && !undoInfo.g0())
                return;
            vq0.m(context, threadState);
        } else {
            continuation.resumeWith(result);
        }
    }

    
    /**
     * frameEnd is exclusive and the range must hold the 8-byte TIFF header. IFD offsets are
     * relative to offset.
     */
    public static Integer parseTiffOrientation(byte[] data, int offset, int frameEnd) {
        int tiffDataLength = frameEnd - offset;
        if(tiffDataLength < 8)
            return null;
        boolean littleEndian;
        // "II" is little-endian, "MM" is big-endian
        if(data[offset] == 73 && data[offset + 1] == 73) {
            littleEndian = true;
        } else
		if(data[offset] != 77 || data[offset + 1] != 77) {
            return null;
        } else {
            littleEndian = false;
        }
        int tag42 = readShort(offset + 2, littleEndian, data);
        if(tag42 != 42)
            return null;
        long ifdOffsetLong = readInt32(offset + 4, littleEndian, data);
        if(ifdOffsetLong < 8L)
            return null;
        // Keeps the 2-byte entry count inside the frame.
        if(ifdOffsetLong > (long)(tiffDataLength - 2))
            return null;
        int ifdOffset = (int)ifdOffsetLong;
        int ifdStart = offset + ifdOffset;
        int ifdEntries = readShort(ifdStart, littleEndian, data);
        for(int i = 0; i < ifdEntries; i++) {
            // IFD entries are 12 bytes: tag 2, type 2, count 4, value 4. A truncated entry ends
            // the search with null.
            int pos = ifdStart + 2 + i * 12;
            if(pos > frameEnd - 12)
                return null;
            // Orientation tag (274), SHORT type, single value
            int tag = readShort(pos, littleEndian, data);
            if(tag != 274)
                continue;
            int type = readShort(pos + 2, littleEndian, data);
            if(type != 3 || readInt32(pos + 4, littleEndian, data) != 1L)
                continue;
            int value = readShort(pos + 8, littleEndian, data);
            // Only the first matching tag decides; values outside 1..8 give null.
            if(1 <= value && value < 9)
                return value;
            return null;
        }

        return null;
    }

    
    /**
     * Unsigned 0..65535 with no bounds check; the caller must keep offset+1 inside data. Bytes 2A
     * 00 little-endian give 42.
     */
    public static final int readShort(int offset, boolean isLittleEndian, byte[] data) {
        int b0 = 255 & data[offset];
        int b1 = 255 & data[offset + 1];
        if(isLittleEndian)
            return b1 << 8 | b0;
        else
            return b1 | b0 << 8;
    }

    /**
     * Returns a long so the value stays unsigned: bytes FF FF FF FF give 4294967295, not -1.
     */
    public static final long readInt32(int offset, boolean isLittleEndian, byte[] data) {
        long result = 0L;
        int i;
        int shift;
        int value;
        for(i = 0; i < 4; i++) {
            if(isLittleEndian)
                shift = i * 8;
            else
                shift = (3 - i) * 8;
            value = data[offset + i] & 255;
            result |= (long)value << shift;
        }

        return result;
    }

    /**
     * The first match wins, so a message with both "refused" and "timeout" maps to
     * connection_refused. A null message is treated as empty, so fallbackKey is returned.
     */
    public static final String mapErrorToKey(Throwable error, String fallbackKey) {
        String message = error.getMessage();
        String lowerMessage;
        if(message != null)
            lowerMessage = message.toLowerCase(Locale.ROOT);
        else
            lowerMessage = null;
        if(lowerMessage == null)
            lowerMessage = "";
        boolean containsRefused = StringUtils.containsText(lowerMessage, "refused", false);
        if(containsRefused) {
            fallbackKey = "group.connection_refused";
        } else {
            boolean containsTimedOut = StringUtils.containsText(lowerMessage, "timed out", false);
            if(containsTimedOut) {
                fallbackKey = "group.connection_timeout";
            } else {
                boolean containsTimeout = StringUtils.containsText(lowerMessage, "timeout", false);
                if(containsTimeout) {
                    fallbackKey = "group.connection_timeout";
                } else {
                    boolean containsUnreachable = StringUtils.containsText(lowerMessage, "unreachable", false);
                    if(containsUnreachable) {
                        fallbackKey = "group.network_unreachable";
                    } else {
                        boolean containsNoRoute = StringUtils.containsText(lowerMessage, "no route", false);
                        if(containsNoRoute) {
                            fallbackKey = "group.network_unreachable";
                        } else {
                            boolean containsRejected = StringUtils.containsText(lowerMessage, "rejected", false);
                            if(containsRejected)
                                fallbackKey = "group.invalid_group_name";
                        }
                    }
                }
            }
        }
        return fallbackKey;
    }

    
    /**
     * A null field writes nothing, so it is absent from the parcel rather than marked null.
     */
    public static void writeParcelable(Parcel dest, int fieldId, Parcelable field, int extraFlags) {
        if(field == null)
            return;
        int pos = writeHeader(dest, fieldId);
        field.writeToParcel(dest, extraFlags);
        writeSize(dest, pos);
    }

    public static void writeString(Parcel dest, int fieldId, String field) {
        if(field == null)
            return;
        int pos = writeHeader(dest, fieldId);
        dest.writeString(field);
        writeSize(dest, pos);
    }

    
    public static void writeParcelableArray(Parcel dest, int fieldId, Parcelable[] arr, int flags) {
        if(arr == null)
            return;
        int pos = writeHeader(dest, fieldId);
        int length = arr.length;
        dest.writeInt(length);
        for(int i = 0; i < length; i++) {
            Parcelable element = arr[i];
            // Each element is prefixed by 0 for null; otherwise a slot holding 1 is later
            // overwritten with the element's byte length.
            if(element == null) {
                dest.writeInt(0);
                continue;
            }
            int sizePos = dest.dataPosition();
            dest.writeInt(1);
            int dataStart = dest.dataPosition();
            element.writeToParcel(dest, flags);
            int dataEnd = dest.dataPosition();
            dest.setDataPosition(sizePos);
            dest.writeInt(dataEnd - dataStart);
            dest.setDataPosition(dataEnd);
        }

        writeSize(dest, pos);
    }

    
    public static void writeParcelableList(Parcel dest, int fieldId, List list) {
        if(list == null)
            return;
        int pos = writeHeader(dest, fieldId);
        int size = list.size();
        dest.writeInt(size);
        for(int i = 0; i < size; i++) {
            // Every non-null element must be Parcelable, or the cast throws; elements are written
            // with flags 0.
            Parcelable element = (Parcelable)list.get(i);
            if(element == null) {
                dest.writeInt(0);
                continue;
            }
            int sizePos = dest.dataPosition();
            dest.writeInt(1);
            int dataStart = dest.dataPosition();
            element.writeToParcel(dest, 0);
            int dataEnd = dest.dataPosition();
            dest.setDataPosition(sizePos);
            dest.writeInt(dataEnd - dataStart);
            dest.setDataPosition(dataEnd);
        }

        writeSize(dest, pos);
    }

    public static void writeTwoShorts(Parcel dest, int share, int pos) {
        // share fills the low 16 bits and pos the high 16; share must fit in 16 bits. For example,
        // share 5 and pos 3 give 0x00030005.
        dest.writeInt(share | pos << 16);
    }

    // Writes the field header with a zero size placeholder; returns the position after it.
    public static int writeHeader(Parcel dest, int fieldId) {
        // The upper 16 bits are forced to 0xffff, so fieldId must fit in the low 16 bits.
        dest.writeInt(fieldId | 0xffff0000);
        dest.writeInt(0);
        return dest.dataPosition();
    }

}
