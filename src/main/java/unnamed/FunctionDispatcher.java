/*
 * One class stands in for many small functions. The constructor fixes type, and the one-argument
 * invoke switches on it to run a publish-failure logger, a file filter, a media-entry conversion,
 * an address check, hex or decimal formatters, byte-reader decoders or a debug log line. The
 * two-argument invoke is the coroutine-context fold. Types outside 0 to 28 act as a null test.
 */
package unnamed;

import android.util.Log;

import com.brirovik.zconsole.MainActivity;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CopyableThreadContextElement;

import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Locale;

public final class FunctionDispatcher implements Logger2, Function2<Object, Object, Object> {
    public final int type;

    /**
     * Nothing is kept from checks; this constructor exists only to select branch 18.
     */
    public FunctionDispatcher(Checks checks) {
        this.type = 18;
    }

    public FunctionDispatcher(int i) {
        this.type = i;
    }

    /** Branches 0 to 4: a publish's result callback, which only logs a failure. */
    private static Object logPublishFailure(Object result, String tag, String message) {
        // When exceptionOrNull yields null nothing is logged; Unit is returned either way.
        Throwable error = ResultUtils.exceptionOrNull(result);
        if (error != null) {
            Log.w(tag, message, error);
        }
        return UnitValue.INSTANCE;
    }

    /**
     * The folds over a coroutine context that CommonUtils2.combineContexts runs: 2 tells whether
     * any element is copied for a child, 3 and 4 add each element, a copyable one as its copy.
     */
    @Override
    public final Object invoke(Object result, Object element) {
        if (this.type == 2) {
            // Type 2 folds an OR: once any element is copyable, the result stays true for the rest
            // of the fold.
            return (Boolean) result || element instanceof CopyableThreadContextElement;
        }
        // Every type except 2 reaches this point; result must already be a CoroutineContext and
        // element a context element, or the casts throw ClassCastException.
        CoroutineContext.Element item = (CoroutineContext.Element) element;
        if (item instanceof CopyableThreadContextElement) {
            item = ((CopyableThreadContextElement<?>) item).copyForChild();
        }
        // plus replaces any element in result that has the same key, so when two elements share a
        // key the later one wins.
        return ((CoroutineContext) result).plus(item);
    }

    @Override
    public final Object invoke(Object obj) {
        // Holds the result of whichever branch ran, whatever its type: Boolean, String,
        // Coordinate, Unit, a Dispatcher or null.
        Object toHexString;
        int i = this.type;
        UnitValue unit = UnitValue.INSTANCE;
        switch (i) {
            case 0: {
                Object obj2 = obj;
                toHexString = logPublishFailure(obj2, "ZConsoleConnection", "Unable to publish connection snapshot");
                break;
            }
            case 1: {
                Object obj3 = obj;
                toHexString = logPublishFailure(obj3, "ZConsoleCameraHost", "Unable to publish camera GPS status");
                break;
            }
            case 2: {
                Object obj4 = obj;
                toHexString = logPublishFailure(obj4, "ZConsoleCameraHost", "Unable to publish media transfer");
                break;
            }
            case 3: {
                Object obj5 = obj;
                toHexString = logPublishFailure(obj5, "ZConsoleCameraHost", "Unable to publish added camera objects");
                break;
            }
            case 4: {
                Object obj6 = obj;
                toHexString = logPublishFailure(obj6, "ZConsoleCameraHost", "Unable to publish camera snapshot");
                break;
            }
            case 5: {
                Object obj7 = obj;
                File file = (File) obj7;
                // Keeps only regular files whose names do not start with a dot, so directories and
                // a hidden file such as .nomedia are dropped; branch 6 runs the same test.
                toHexString = Boolean.valueOf(file.isFile() && !StringDecoder.startsWith(file.getName(), ".", false));
                break;
            }
            case 6: {
                Object obj8 = obj;
                File file2 = (File) obj8;
                toHexString = Boolean.valueOf(file2.isFile() && !StringDecoder.startsWith(file2.getName(), ".", false));
                break;
            }
            case 7: {
                Object obj9 = obj;
                MediaSourceInfo mediaSourceInfo = (MediaSourceInfo) obj9;
                String path = mediaSourceInfo.path;
                // An item with no path gives null; any other item becomes a MediaSourceEntry
                // carrying the source label appGallery.
                if (path != null) {
                    return new MediaSourceEntry(path, mediaSourceInfo.name, mediaSourceInfo.mimeType, "appGallery", mediaSourceInfo.uri, mediaSourceInfo.lastModified);
                }
                return null;
            }
            case 8: {
                Object obj10 = obj;
                // LiveViewController's default frame-failure callback: the failure is ignored.
                FrameFailure failure = (FrameFailure) obj10;
                toHexString = unit;
                break;
            }
            case 9: {
                InetAddress inetAddress = (InetAddress) obj;
                if (!inetAddress.isAnyLocalAddress() && !inetAddress.isLoopbackAddress() && !inetAddress.isMulticastAddress()) {
                    return false;
                }
                return true;
            }
            case 10: {
                // The hex digits are upper-cased with Locale.ROOT, so ff becomes 0xFF whatever the
                // device locale is; branch 11 does the same.
                String hex = CommonUtils2.uintToHexString(((Coordinate) obj).value).toUpperCase(Locale.ROOT);
                toHexString = "0x".concat(hex);
                break;
            }
            case 11: {
                String hex2 = CommonUtils2.uintToHexString(((Coordinate) obj).value).toUpperCase(Locale.ROOT);
                toHexString = "0x".concat(hex2);
                break;
            }
            case 12: {
                ContextElement contextElement = (ContextElement) obj;
                // Narrows a context element to Dispatcher, or gives null for any other kind of
                // element.
                toHexString = contextElement instanceof Dispatcher ? (Dispatcher) contextElement : null;
                break;
            }
            case 13: {
                Object obj11 = obj;
                String msg = (String) obj11;
                int logLevel = MainActivity.logLevel;
                // Branches 13 to 15 each log the string at debug level under their own tag and
                // return Unit.
                Log.d("ZConsoleGroup", msg);
                return unit;
            }
            case 14: {
                Object obj12 = obj;
                String msg2 = (String) obj12;
                int logLevel2 = MainActivity.logLevel;
                Log.d("ZConsoleEngine", msg2);
                return unit;
            }
            case 15: {
                Object obj13 = obj;
                String msg3 = (String) obj13;
                int logLevel3 = MainActivity.logLevel;
                Log.d("ZConsoleConnection", msg3);
                return unit;
            }
            case 16: {
                Object obj14 = obj;
                IndexPair indexPair = (IndexPair) obj14;
                // The pair's value is cast to String, so a value of any other type throws
                // ClassCastException.
                toHexString = (String) indexPair.value;
                break;
            }
            case 17: {
                Object obj15 = obj;
                Byte b = (Byte) obj15;
                // Masking with 255 reads the byte as unsigned, so byte -1 gives "255" and not
                // "-1".
                toHexString = String.valueOf(b.byteValue() & 255);
                break;
            }
            case 18: {
                // Type 18 is the type the Checks constructor sets.
                toHexString = Checks.toHexString(((Coordinate) obj).value);
                break;
            }
            case 19: {
                Object obj16 = obj;
                Byte b2 = (Byte) obj16;
                // The hex of one byte is upper-cased and then left-padded with '0' to width 2, so
                // a single digit a becomes 0A; branch 28 does the same.
                toHexString = TextPadding.padLeft(CommonUtils2.toHexString(b2).toUpperCase(Locale.ROOT), 2, '0');
                break;
            }
            case 20: {
                Object obj17 = obj;
                ByteReader byteReader = (ByteReader) obj17;
                // Masking keeps only the low 16 bits, so the Coordinate holds a value from 0 to
                // 65535.
                toHexString = new Coordinate(byteReader.readUInt16() & 65535);
                break;
            }
            case 21: {
                Object obj18 = obj;
                ByteReader byteReader2 = (ByteReader) obj18;
                toHexString = new Coordinate(byteReader2.readUInt32());
                break;
            }
            case 22: {
                Object obj19 = obj;
                Byte b3 = (Byte) obj19;
                b3.byteValue();
                // %02x applied to a Byte prints its 8-bit pattern in lower case, so -1 gives ff
                // and 10 gives 0a; branch 23 does the same.
                toHexString = String.format("%02x", Arrays.copyOf(new Object[]{b3}, 1));
                break;
            }
            case 23: {
                Object obj20 = obj;
                Byte b4 = (Byte) obj20;
                b4.byteValue();
                toHexString = String.format("%02x", Arrays.copyOf(new Object[]{b4}, 1));
                break;
            }
            case 24: {
                Object obj21 = obj;
                PtpPropertyValue ptpPropertyValue = (PtpPropertyValue) obj21;
                toHexString = ptpPropertyValue.stringValue();
                break;
            }
            case 25: {
                // Branches 25 and 26 both format the value with CommandFormatter.
                toHexString = CommandFormatter.format(((Coordinate) obj).value);
                break;
            }
            case 26: {
                toHexString = CommandFormatter.format(((Coordinate) obj).value);
                break;
            }
            case 27: {
                Object obj22 = obj;
                String number = String.valueOf(((Integer) obj22).intValue());
                // The decimal string is left-padded with '0' to two characters, so 7 gives 07.
                toHexString = TextPadding.padLeft(number, 2, '0');
                break;
            }
            case 28: {
                Object obj23 = obj;
                Byte b5 = (Byte) obj23;
                toHexString = TextPadding.padLeft(CommonUtils2.toHexString(b5).toUpperCase(Locale.ROOT), 2, '0');
                break;
            }
            default: {
                // Any other type, including negative ones and 29 or above, gives true only when
                // the argument is null.
                if (obj == null) {
                    toHexString = true;
                    break;
                } else {
                    toHexString = false;
                    break;
                }
            }
        }
        return toHexString;
    }
}
