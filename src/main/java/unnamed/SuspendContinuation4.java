/*
 * A continuation for CameraEngine.connectUsb whose fields keep that call's values while it is
 * suspended. On resume it stores the result, sets the sign bit of labelBits and calls connectUsb
 * again with this object. It returns whatever connectUsb returns.
 */
package unnamed;

import android.hardware.usb.UsbDevice;
import kotlinx.coroutines.sync.Mutex;

public final class SuspendContinuation4 extends Continuation2 {
    public final CameraEngine owner;

    public Mutex state;
    public int labelBits;
    public UsbDevice device;
    public Object result;

    public long startTime;
    public Throwable failure;
    public int savedLength;
    public int savedCount;
    public int savedOffset;
    public int savedPosition;
    public int savedLimit;
    public int savedIndex;

    public SuspendContinuation4(CameraEngine owner, Continuation2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing in the sign bit leaves the lower bits of labelBits as they were.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.connectUsb(null, false, this);
    }
}
