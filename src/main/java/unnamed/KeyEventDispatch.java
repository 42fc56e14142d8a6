/*
 * Runnable that replays a deferred key event to KeyInputHandler.processKey with false, the press
 * start held in a shared KeyPressState, a captured time and the event's own event time.
 */
package unnamed;

import android.view.KeyEvent;

public final class KeyEventDispatch implements Runnable {

    public final int kind;

    public final KeyInputHandler handler;

    public final KeyPressState state;

    public final long time;

    public final KeyEvent event;

    public KeyEventDispatch(KeyInputHandler keyInputHandler, KeyPressState keyPressState, long j, KeyEvent keyEvent, int i) {
        this.kind = i;
        this.handler = keyInputHandler;
        this.state = keyPressState;
        this.time = j;
        this.event = keyEvent;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // pressStart is read when run executes, not when this object is built, so later
                // changes to the shared state are seen.
                this.handler.processKey(false, this.state.pressStart, this.time, this.event.getEventTime());
                return;
            default:
                this.handler.processKey(false, this.state.pressStart, this.time, this.event.getEventTime());
                return;
        }
    }
}
