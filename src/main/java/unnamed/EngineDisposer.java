/*
 * Disposes an engine's resources when its lifecycle ends, while start does nothing.
 * disposeResource first disposes each registered disposable, then removes session and channel
 * entries key by key, and last clears the callback holder's callback.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashSet;

public final class EngineDisposer implements EngineLifecycle {
    public final Engine engine;

    public EngineDisposer(Engine engine) {
        this.engine = engine;
    }

    @Override
    public final void start() {
    }

    @Override
    public final void disposeResource() {
        Engine engine = this.engine;
        for (EngineLifecycle engineLifecycle : (HashSet<EngineLifecycle>) engine.disposables) {
            engineLifecycle.disposeResource();
        }
        SessionStore sessionStore = engine.sessionStore;
        SparseArray sparseArray = sessionStore.sessions;
        // Each pass takes the key at position 0 of the sparse array and removes it from the
        // session index.
        while (sparseArray.size() > 0) {
            int keyAt = sparseArray.keyAt(0);
            sessionStore.sessionIndex.remove(keyAt);
        }
        ChannelStore channelStore = engine.channelStore;
        SparseArray sparseArray2 = channelStore.channels;
        while (sparseArray2.size() > 0) {
            int keyAt2 = sparseArray2.keyAt(0);
            channelStore.channelIndex.remove(keyAt2);
        }
        engine.callbackHolder.callback = null;
    }
}
