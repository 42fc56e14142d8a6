package unnamed;

/** Wraps the callback a Play services client reports its connection or connection failure to. */
public final class ClientConnectionListener {
    public final Object listener;

    public ClientConnectionListener(Object listener) {
        this.listener = listener;
    }
}
