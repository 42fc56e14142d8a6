/*
 * Broadcast receiver that keeps a CameraEngine in step with USB events. An attach only logs and
 * triggers a device refresh. A detach also drops the device's pending-permission entry. A
 * permission result clears that entry, reports a denial and then refreshes. Keys are built from
 * vendor and product ids, so two devices with the same pair share one key. Other actions, and
 * intents without an action, are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.LinkedHashSet;

public final class UsbPermissionReceiver
    extends BroadcastReceiver
{
    public final CameraEngine host;
    
    public UsbPermissionReceiver(CameraEngine watcher)
    {
        this.host = watcher;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // getClass() throws NullPointerException if either argument is null.
        context.getClass();
        intent.getClass();
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action)
        {
            case "android.hardware.usb.action.USB_DEVICE_ATTACHED":
            {
                ((FunctionDispatcher) this.host.logger).invoke("USB device attached");
                ((SuspendSupplierAdapter) this.host.onDevicesChanged).invoke();
                return;
            }
            case "android.hardware.usb.action.USB_DEVICE_DETACHED":
            {
                UsbDevice device;
                // On API 33 and later the device extra is read through AndroidCompat; older
                // releases use the untyped getParcelableExtra, which is deprecated from 33.
                if (Build.VERSION.SDK_INT >= 33) {
                    device = (UsbDevice) AndroidCompat.readUsbDevice(intent);
                } else {
                    device = (UsbDevice) intent.getParcelableExtra("device");
                }
                // A detach intent without a device still logs and triggers the refresh below.
                if (device != null) {
                    ((ChannelDelegate) this.host.pendingPermissions).forget(AppLogger.formatDeviceKey(device.getVendorId(), device.getProductId()));
                }
                ((FunctionDispatcher) this.host.logger).invoke("USB device detached");
                ((SuspendSupplierAdapter) this.host.onDevicesChanged).invoke();
                return;
            }
            case "com.example.cameraapp.USB_PERMISSION":
            {
                UsbDevice device;
                if (Build.VERSION.SDK_INT >= 33) {
                    device = (UsbDevice) AndroidCompat.readUsbDevice(intent);
                } else {
                    device = (UsbDevice) intent.getParcelableExtra("device");
                }
                if (device == null) {
                    return;
                }
                String key = AppLogger.formatDeviceKey(device.getVendorId(), device.getProductId());
                // A missing permission extra is read as a denial.
                boolean granted = intent.getBooleanExtra("permission", false);
                // Looking the device up by name in the manager's current list shows whether it is
                // still attached when the result arrives.
                UsbDevice current = (UsbDevice) ((UsbManager) this.host.usbManager).getDeviceList()
                        .get(device.getDeviceName());
                ChannelDelegate pending = (ChannelDelegate) this.host.pendingPermissions;
                if (current == null)
                {
                    // The device was unplugged before the permission result arrived.
                    pending.forget(key);
                    FunctionDispatcher logger = (FunctionDispatcher) this.host.logger;
                    MessageFormat.logConcat("Ignoring stale USB permission result for ", device.getDeviceName(), logger);
                    ((SuspendSupplierAdapter) this.host.onDevicesChanged).invoke();
                    return;
                }
                // This path removes the key directly from pendingKeys while holding the delegate's
                // monitor, instead of calling forget.
                synchronized (pending)
                {
                    ((LinkedHashSet) pending.pendingKeys).remove(key);
                }
                FunctionDispatcher logger = (FunctionDispatcher) this.host.logger;
                MessageFormat.logConcat("USB permission result for ", device.getDeviceName(), logger);
                // A grant leads only to the refresh. A denial passes the device object from the
                // manager's list, not the one from the intent, to onPermissionDenied.
                if (!granted) {
                    ((CameraStateReceiver) this.host.onPermissionDenied).invoke(current);
                }
                ((SuspendSupplierAdapter) this.host.onDevicesChanged).invoke();
                return;
            }
            default:
                return;
        }
    }
}
