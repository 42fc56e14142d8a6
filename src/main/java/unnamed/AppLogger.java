package unnamed;

import android.util.Log;

import java.util.Locale;
import java.util.Set;

import kotlin.coroutines.Continuation;

/**
 * Static helpers the decompiled callers share under one name: the SDK log lines, the USB device
 * key, the USB endpoint of an attached device, and the cancellable continuation a suspending
 * channel receive waits on.
 */
public final class AppLogger {
    private AppLogger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(Throwable error) {
        Log.e("mspl", "", error);
    }

    public static void logThrowable(Throwable error) {
        Log.w("mspl", "", error);
    }

    /** The vendor and product id of a USB device as one key, such as "04b0:0451". */
    public static String formatDeviceKey(int vendorId, int productId) {
        return String.format(Locale.US, "%04x:%04x", vendorId, productId);
    }

    public static String deviceIdOf(UsbCameraDevice device) {
        return formatDeviceKey(device.getVendorId(), device.getProductId());
    }

    /** The connection endpoint of an attached USB device, as USB discovery lists it. */
    public static AndroidConnectionEndpoint endpointFrom(UsbCameraDevice device, Set<String> excludedKeys, Object savedConnections) {
        return EndpointMatcher.usbEndpoint(device, excludedKeys, savedConnections);
    }

    /** A cancellable continuation (mode 1) over the intercepted delegate. */
    public static SuspendedContinuation reusableContinuation(Continuation delegate) {
        return new SuspendedContinuation(delegate, 1);
    }
}
