/*
 * Static wrappers that each make a single call to a newer Android platform API, so callers reach
 * those calls in one place. The two USB readers behave the same way: each fetches the typed
 * "device" extra. Service discovery always uses DNS-SD on the given network, with listener
 * callbacks delivered through the supplied executor.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SyncFence;
import android.hardware.usb.UsbDevice;
import android.net.Network;
import android.net.nsd.NsdManager;
import android.view.SurfaceControl;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.concurrent.Executor;

public abstract class AndroidCompat {

    public static PackageManager.ResolveInfoFlags defaultResolveInfoFlags() {
        // Zero means no resolve flags are requested.
        return PackageManager.ResolveInfoFlags.of(0L);
    }

    public static Object readUsbDevice(Intent intent) {
        // Returns null when the intent has no "device" extra of type UsbDevice.
        return intent.getParcelableExtra("device", UsbDevice.class);
    }

    public static void awaitFence(SyncFence fence) {
        // Blocks the calling thread until the fence signals, with no timeout.
        fence.awaitForever();
    }

    public static void startServiceDiscovery(NsdManager nsdManager, String serviceType, Network network,
            Executor executor, ServiceDiscoveryListener listener) {
        nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, network, executor, listener);
    }

    public static void unhideSurface(SurfaceControl.Builder builder) {
        builder.setHidden(false);
    }

    public static void disableAutoHandwriting(View view) {
        view.setAutoHandwritingEnabled(false);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        // Registers at the default priority, not the overlay priority.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    public static Object readUsbDeviceExtra(Intent intent) {
        return intent.getParcelableExtra("device", UsbDevice.class);
    }
}
