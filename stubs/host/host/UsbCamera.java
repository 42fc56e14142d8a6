package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import com.brirovik.zconsole.MainActivity;

import unnamed.CameraEngine;

/**
 * Stands in for a USB camera on the phone's port: a shadow of UsbDeviceConnection (in place of
 * Robolectric's, whose bulk transfers go into a pipe that nothing reads). The PTP-over-USB
 * containers written to the bulk-out endpoint are one operation on the camera stand-in's own
 * handling (PtpIpCamera.operateUsb); its data and response containers are read from bulk-in, and
 * the events it raises from the interrupt endpoint. {@link #attach} plugs the camera in (one
 * still-image interface: bulk in 0x81, bulk out 0x02, interrupt in 0x83), {@link #answer} is the
 * user's answer to the permission dialog, {@link #detach} unplugs it.
 */
@Implements(UsbDeviceConnection.class)
public class UsbCamera {
    private static volatile PtpIpCamera camera;
    private static volatile UsbDevice device;
    private PtpIpCamera.Connection connection;
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private ByteBuffer toRead = ByteBuffer.allocate(0);
    private final BlockingQueue<byte[]> events = new LinkedBlockingQueue<>();

    /** The phone lists the camera, with the permission granted or not, and hands the activity the attach intent. */
    public static UsbDevice attach(MainActivity activity, PtpIpCamera camera, boolean permitted) {
        UsbCamera.camera = camera;
        device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        ReflectionHelpers.setField(device, "mVendorId", 0x04b0);
        ReflectionHelpers.setField(device, "mProductId", 0x0450);
        UsbInterface ptp = new UsbInterface(0, 0, "PTP", UsbConstants.USB_CLASS_STILL_IMAGE, 1, 1);
        ptp.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, 2, 512, 0), new UsbEndpoint(0x02, 2, 512, 0), new UsbEndpoint(0x83, 3, 8, 9)});
        ReflectionHelpers.setField(device, "mInterfaces", new UsbInterface[]{ptp});
        shadowOf(activity.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, permitted);
        activity.onNewIntent(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        return device;
    }

    /** The user answers the permission dialog: the system records it and sends the app's permission intent. */
    public static void answer(Context context, boolean granted) {
        shadowOf(context.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, granted);
        context.sendBroadcast(new Intent(CameraEngine.USB_PERMISSION_ACTION).setPackage(context.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
    }

    /** The camera is unplugged: the phone no longer lists it and the system broadcasts the detach. */
    public static void detach(Context context) {
        shadowOf(context.getSystemService(UsbManager.class)).removeUsbDevice(device);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    @Implementation
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        return true;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
            byte[] event = null;
            try {
                event = events.poll(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return event == null ? -1 : copy(ByteBuffer.wrap(event), buffer, offset, length);
        }
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            written.write(buffer, offset, length);
            return length;
        }
        if (!toRead.hasRemaining()) {
            toRead = ByteBuffer.wrap(operate());
        }
        return toRead.hasRemaining() ? copy(toRead, buffer, offset, length) : -1;
    }

    private static int copy(ByteBuffer from, byte[] buffer, int offset, int length) {
        int n = Math.min(length, from.remaining());
        from.get(buffer, offset, n);
        return n;
    }

    /** The command container written (and its data container, if one followed): one operation, answered as containers. */
    private byte[] operate() {
        ByteBuffer in = PtpIpCamera.le(written.toByteArray());
        written.reset();
        if (in.remaining() < 12) return new byte[0];
        int length = in.getInt();
        in.getShort();
        int op = in.getShort() & 0xffff, tid = in.getInt();
        int[] params = new int[(length - 12) / 4];
        for (int i = 0; i < params.length; i++) params[i] = in.getInt();
        byte[] data = null;
        if (in.remaining() >= 12) {
            data = new byte[in.getInt() - 12];
            in.position(in.position() + 8);
            in.get(data);
        }
        if (connection == null) connection = camera.new Connection(0, "usb", false);
        PtpIpCamera.Reply reply = camera.operateUsb(connection, op, params, data);
        for (int[] event : reply.events) events.add(container(4, event[0], 0xFFFFFFFF, Arrays.copyOfRange(event, 1, event.length), new byte[0]));
        PtpIpCamera.Writer out = new PtpIpCamera.Writer();
        if (reply.data != null) out.bytes(container(2, op, tid, new int[0], reply.data));
        return out.bytes(container(3, reply.code, tid, reply.params, new byte[0])).toBytes();
    }

    /** A USB container: its length, type, code and transaction, then the parameters or the data. */
    private static byte[] container(int type, int code, int tid, int[] params, byte[] data) {
        PtpIpCamera.Writer w = new PtpIpCamera.Writer().u32(12 + params.length * 4 + data.length).u16(type).u16(code).u32(tid);
        for (int p : params) w.u32(p);
        return w.bytes(data).toBytes();
    }
}
