/*
 * Turns a binary reply to a key event into a handled flag and always passes exactly one boolean to
 * the result sink.
 */
package unnamed;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class KeyEventReplyHandler implements BinaryReplyHandler {
    public final KeyEventResultSink resultSink;

    public KeyEventReplyHandler(KeyEventResultSink resultSink) {
        this.resultSink = resultSink;
    }

    @Override
    public final void reply(ByteBuffer buffer) {
        Boolean handled = Boolean.FALSE;
        if (buffer != null) {
            ((Buffer) buffer).rewind();
            if (buffer.capacity() != 0) {
                // Only the first byte counts: any nonzero value means handled. An empty buffer
                // stays not handled.
                handled = buffer.get() != 0;
            }
        } else {
            // A null reply is logged and reported as not handled.
            Log.w("KeyEmbedderResponder", "A null reply was received when sending a key event to the framework.");
        }
        boolean booleanValue = handled;
        resultSink.onKeyEventHandled(booleanValue);
    }
}
