/*
 * Holds the locals of connect, such as host, port, socket factory and attempt count, across
 * suspension points, and re-enters connect with itself when resumed.
 */
package unnamed;

import javax.net.SocketFactory;

public final class ConnectContinuation extends Continuation2 {
    public CameraType connection;
    public SocketFactory socketFactory;
    public String host;
    public String name;
    public int port;
    public int attempt;
    public boolean enabled;
    public Object result;
    public int label;
    public final CameraController2 controller;

    public ConnectContinuation(CameraController2 cameraController2, Continuation2 continuation) {
        super(continuation);
        this.controller = cameraController2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the high bit of label marks a resumption, so connect continues from this saved
        // state.
        this.label |= 0x80000000;
        return this.controller.connect(null, 0, null, null, false, null, this);
    }
}
