package unnamed;

import android.util.SparseArray;

/**
 * The engine's platform views by id. sessionIndex removes them one by one.
 */
public final class SessionStore {
    public final SparseArray sessions = new SparseArray();
    public final SessionStore sessionIndex = this;

    public final void remove(int id) {
        sessions.remove(id);
    }
}
