package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Disposes the handlers that CommonUtils2.awaitAll attached, when its waiter is cancelled or has
 * already been resumed.
 */
public final class CompletionBarrier implements Function1<Throwable, Unit> {
    public final AwaitNode[] nodes;

    public CompletionBarrier(AwaitNode[] nodes) {
        this.nodes = nodes;
    }

    public void cancelAll() {
        for (AwaitNode node : nodes) {
            node.handle.dispose();
        }
    }

    @Override
    public Unit invoke(Throwable cause) {
        cancelAll();
        return Unit.INSTANCE;
    }
}
