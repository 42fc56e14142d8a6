package unnamed;

import com.brirovik.zconsole.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * A reference to MainActivity.requestNetworkPermissionsIfNeeded bound to one activity: the
 * connection manager's DiscoveryListener, which calls it whenever a discovery starts.
 */
public final class ConnectionListener2 extends FunctionReferenceImpl implements Function0, DiscoveryListener {
    public final int kind;

    public ConnectionListener2(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        ((MainActivity) this.receiver).requestNetworkPermissionsIfNeeded();
        return Unit.INSTANCE;
    }

    @Override
    public void onDiscoveryRequested() {
        invoke();
    }
}
