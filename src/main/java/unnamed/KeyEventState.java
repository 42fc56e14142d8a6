/*
 * Holds per-event dispatch state for a key event. It keeps the owning cache, a position and a
 * consumed flag.
 */
package unnamed;

import android.view.KeyEvent;

public final class KeyEventState {
    public final Cache owner;
    public int position;
    public boolean consumed;
    public final KeyEvent event;

    public KeyEventState(Cache cache, KeyEvent keyEvent) {
        this.owner = cache;
        // The owner's items must be a KeyHandler[], or the cast throws ClassCastException. The
        // position starts at that array's length.
        KeyHandler[] handlers = (KeyHandler[]) cache.items;
        this.position = handlers.length;
        this.consumed = false;
        this.event = keyEvent;
    }
}
