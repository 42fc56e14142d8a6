package unnamed;

/**
 * Forwards each DisplayFeatureSnapshot by kind. Kind 0 sets it on a WindowLayoutHost, and any
 * other kind offers it to a HandlerJob through trySend. A value that is not a
 * DisplayFeatureSnapshot throws ClassCastException in either branch.
 */
public final class ValueConsumerAdapter implements LayoutObserver {
    public final int kind;
    public final Object target;

    public ValueConsumerAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((WindowLayoutHost) target).setWindowInfoListenerDisplayFeatures((DisplayFeatureSnapshot) value);
                return;
            default: {
                ((HandlerJob) target).trySend((DisplayFeatureSnapshot) value);
                return;
            }
        }
    }
}
