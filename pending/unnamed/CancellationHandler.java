/*
 * Given a possibly null cause, runs the stored ThrowableHandler with it, closes the PrefStore's
 * editor channel with that cause, then drains the channel, failing each waiting update's reply
 * with that cause.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class CancellationHandler extends BasePredicate implements UnaryFunction {
    public final ThrowableHandler $action;
    public final PrefStore this$0;

    public CancellationHandler(ThrowableHandler action, PrefStore store) {
        super(1);
        this.$action = action;
        this.this$0 = store;
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable cause = (Throwable) obj;
        this.$action.invoke(cause);
        ChannelBuffer channelBuffer = (ChannelBuffer) this.this$0.editor;
        channelBuffer.close(cause, false);
        UnitValue unitValue;
        Object objN;
        // fail every update still waiting in the channel
        do {
            objN = channelBuffer.tryReceive();
            // A ChannelClosed result is turned into null, which ends the drain loop just as an
            // empty channel does.
            if (objN instanceof ChannelClosed) {
                objN = null;
            }
            unitValue = UnitValue.INSTANCE;
            // A null cause is replaced by a CancellationException saying the scope was cancelled
            // before the update could complete.
            if (objN != null) {
                ((UpdateMessage) objN).reply.complete(new FailedResult(cause == null ? new CancellationException("DataStore scope was cancelled before updateData could complete") : cause, false));
            }
        } while (objN != null);
        return unitValue;
    }
}
