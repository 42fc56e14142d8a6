package unnamed;

import androidx.window.extensions.core.util.function.Consumer;

import kotlin.Unit;

/**
 * A one-argument method reference bound to a Consumer, such as WindowLayoutTracker::accept: each
 * value it is invoked with goes to the receiver's accept. The other arguments name the method
 * referred to; the call needs only the receiver.
 */
public final class BoundMethodReference implements LayoutInfoCallback {
    public final Object receiver;

    public BoundMethodReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        this.receiver = receiver;
    }

    @Override
    public final Object invoke(Object value) {
        ((Consumer) this.receiver).accept(value);
        return Unit.INSTANCE;
    }
}
