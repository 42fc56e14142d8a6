package unnamed;

/**
 * Holds back a view's drawing until the object it shows is prepared.
 */
public final class OverlayOwner {
    public boolean preparedObject;
    public Object destroyCancellationSignal;
}
