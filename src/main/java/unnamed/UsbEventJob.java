/*
 * Coroutine bodies chosen by kind, each built by create and run through invoke. Kind 0 reports a
 * denied USB permission on a CameraEngine, 1 resets a GroupMember after a transport loss, 2 tears
 * down a UsbSerialConnection, 3 compares two IdHolder ids, and any other kind removes keys from
 * Preferences. Kinds 0 and 1 take receiver from the constructor, while the others get it as the
 * first argument of create. invoke makes a fresh instance and runs invokeSuspend once with
 * UnitValue.
 */
package unnamed;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;

import java.util.List;

public final class UsbEventJob extends SuspendLambda implements TwoArgFunction {

    public final int kind;

    /**
     * Not final because kinds 2 and above set it after construction, from the argument passed to
     * create.
     */
    public Object receiver;

    /**
     * The value each body works on: a UsbDevice, Throwable, UsbSerialConnection, IdHolder or List
     * of key names, depending on kind.
     */
    public final Object captured;

    public UsbEventJob(Object obj, Object obj2, Continuation continuation, int i) {
        super(2, continuation);
        this.kind = i;
        this.receiver = obj;
        this.captured = obj2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        int i = this.kind;
        Object obj2 = this.captured;
        switch (i) {
            case 0:
                return new UsbEventJob((CameraEngine) this.receiver, (UsbDevice) obj2, continuation, 0);
            case 1:
                return new UsbEventJob((GroupMember) this.receiver, (Throwable) obj2, continuation, 1);
            case 2:
                UsbEventJob usbEventJob = new UsbEventJob((UsbSerialConnection) obj2, continuation, 2);
                usbEventJob.receiver = obj;
                return usbEventJob;
            case 3:
                UsbEventJob usbEventJob2 = new UsbEventJob((IdHolder) obj2, continuation, 3);
                usbEventJob2.receiver = obj;
                return usbEventJob2;
            default:
                UsbEventJob usbEventJob3 = new UsbEventJob((List) obj2, continuation, 4);
                usbEventJob3.receiver = obj;
                return usbEventJob3;
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                UsbEventJob usbEventJob = (UsbEventJob) create((CoroutineScope) obj, (Continuation) obj2);
                UnitValue unitValue = UnitValue.INSTANCE;
                usbEventJob.invokeSuspend(unitValue);
                return unitValue;
            case 1:
                UsbEventJob usbEventJob2 = (UsbEventJob) create((CoroutineScope) obj, (Continuation) obj2);
                UnitValue unitValue2 = UnitValue.INSTANCE;
                usbEventJob2.invokeSuspend(unitValue2);
                return unitValue2;
            case 2:
                UsbEventJob usbEventJob3 = (UsbEventJob) create((CoroutineScope) obj, (Continuation) obj2);
                UnitValue unitValue3 = UnitValue.INSTANCE;
                usbEventJob3.invokeSuspend(unitValue3);
                return unitValue3;
            case 3:
                return ((UsbEventJob) create((IdHolder) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
            default:
                UsbEventJob usbEventJob4 = (UsbEventJob) create((Preferences) obj, (Continuation) obj2);
                UnitValue unitValue4 = UnitValue.INSTANCE;
                usbEventJob4.invokeSuspend(unitValue4);
                return unitValue4;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String str = null;
        boolean z = false;
        switch (this.kind) {
            case 0:
                CoroutineUtils.throwOnFailure(obj);
                CameraEngine cameraEngine = (CameraEngine) this.receiver;
                FunctionDispatcher logger2 = cameraEngine.logger;
                MessageFormat.logWarning("USB permission denied for ", ((UsbDevice) this.captured).getDeviceName(), logger2);
                // Publishes the failure as the key usb.permission_denied with an English fallback
                // message.
                cameraEngine.publishFailure("usb.permission_denied", "USB permission was denied");
                return UnitValue.INSTANCE;
            case 1:
                CoroutineUtils.throwOnFailure(obj);
                // Drops the native link and camera before marking the member Disconnected, so
                // nothing refers to the lost transport once the state changes.
                UsbStateCoroutineKt.setNativeLink((GroupMember) this.receiver, null);
                ((GroupMember) this.receiver).camera = null;
                ((GroupMember) this.receiver).state = ConnectionState3.Disconnected;
                GroupMember groupMember = (GroupMember) this.receiver;
                Throwable th = (Throwable) this.captured;
                // With no Throwable the member ends Disconnected with a null lastError.
                if (th != null) {
                    str = CommonUtils.mapErrorToKey(th, "group.transport_disconnected");
                }
                groupMember.lastError = str;
                return UnitValue.INSTANCE;
            case 2:
                CoroutineScope coroutineScope2 = (CoroutineScope) this.receiver;
                CoroutineUtils.throwOnFailure(obj);
                UsbSerialConnection usbSerialConnection = (UsbSerialConnection) this.captured;
                // Cancels the session job first so no reader keeps using the connection while it
                // is being closed.
                Job parentField = usbSerialConnection.getSession();
                if (parentField != null) {
                    parentField.cancel(null);
                }
                usbSerialConnection.setSession(null);
                UsbDeviceConnection usbDeviceConnection = usbSerialConnection.getConnection();
                UsbInterface usbInterface = usbSerialConnection.getUsbInterface();
                if (usbDeviceConnection != null && usbInterface != null) {
                    // Any failure while releasing the interface is swallowed so close still runs.
                    try {
                        usbDeviceConnection.releaseInterface(usbInterface);
                    } catch (Throwable unused) {
                    }
                }
                if (usbDeviceConnection != null) {
                    usbDeviceConnection.close();
                }
                // The listener hears of the closure only when a connection existed, so tearing
                // down an already closed link stays silent.
                if (usbDeviceConnection != null) {
                    usbSerialConnection.getListener().invoke("USB PTP connection closed");
                }
                // Clears every handle and resets both buffers to empty arrays, leaving no endpoint
                // or buffered bytes from the closed link.
                usbSerialConnection.setConnection(null);
                usbSerialConnection.setUsbInterface(null);
                usbSerialConnection.setBulkOutEndpoint(null);
                usbSerialConnection.setBulkInEndpoint(null);
                usbSerialConnection.setInterruptEndpoint(null);
                usbSerialConnection.getReadBuffer().value = new byte[0];
                usbSerialConnection.getWriteBuffer().value = new byte[0];
                return UnitValue.INSTANCE;
            case 3:
                CoroutineUtils.throwOnFailure(obj);
                IdHolder idHolder = (IdHolder) this.receiver;
                // True only when the receiver is a ResultPair whose id is at most the captured id;
                // for example ids 5 and 7 give true, 8 and 7 give false.
                if ((idHolder instanceof ResultPair) && idHolder.id <= ((IdHolder) this.captured).id) {
                    z = true;
                }
                return Boolean.valueOf(z);
            default:
                Preferences result = (Preferences) this.receiver;
                CoroutineUtils.throwOnFailure(obj);
                List<String> list = (List) this.captured;
                // A null list clears every entry, while a list removes only the named keys; a null
                // name inside the list raises a NullPointerException at getClass.
                if (list != null) {
                    for (String str2 : list) {
                        str2.getClass();
                        NamedKey namedKey = new NamedKey(str2);
                        // ensureMutable runs before each single removal, not once for the whole
                        // list.
                        result.ensureMutable();
                        result.entries.remove(namedKey);
                    }
                } else {
                    result.ensureMutable();
                    result.entries.clear();
                }
                return UnitValue.INSTANCE;
        }
    }

    /**
     * Used by create for kinds 2 and above; receiver stays null until create assigns it.
     */
    public UsbEventJob(Object obj, Continuation continuation, int i) {
        super(2, continuation);
        this.kind = i;
        this.captured = obj;
    }
}
