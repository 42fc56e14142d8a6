package unnamed;

import java.util.UUID;

import javax.net.SocketFactory;

/**
 * Keeps the locals of reconnectWithRetry, including its index, count, offset and attempt counters, across
 * suspension points.
 */
public final class SendContinuation extends Continuation2 {
    public String name;
    public UUID uuid;
    public CameraType connection;
    public SocketFactory socketFactory;
    public long[] values;
    public Throwable transfer;
    public int index;
    public int count;
    public int offset;
    public int attempt;
    public boolean enabled;
    public Object result;
    public int label;
    public final CameraController2 controller;

    public SendContinuation(CameraController2 cameraController2, Continuation2 continuation) {
        super(continuation);
        this.controller = cameraController2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks re-entry in the high bit of label, then resumes reconnectWithRetry with this object holding its
        // state.
        this.label |= 0x80000000;
        return this.controller.reconnectWithRetry(null, 0, null, null, false, null, this);
    }
}
