package unnamed;

import java.util.List;

/**
 * The fields keep connectEndpoint's locals and counters across suspension points, so a resumed
 * call can continue where it stopped.
 */
public final class ConnectEndpointContinuation extends Continuation2 {
    public AndroidConnectionEndpoint endpoint;
    public String name;
    public ConnectionOptions channel;
    public CoroutineTag tag;
    public List channels;
    public ConnectionOptions currentChannel;
    public String address;
    public AndroidSocketBinding binding;
    public boolean firstFlag;
    public boolean secondFlag;
    public boolean thirdFlag;
    public int firstCount;
    public int secondCount;
    public int thirdCount;
    public long timestamp;
    public Object result;
    public int label;
    public final CameraConnectionManager manager;

    public ConnectEndpointContinuation(CameraConnectionManager manager, Continuation2 completion) {
        super(completion);
        this.manager = manager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit marks a resume. connectEndpoint is re-entered with null and false
        // arguments, plus this continuation.
        label |= 0x80000000;
        return manager.connectEndpoint(null, null, false, null, false, false, this);
    }
}
