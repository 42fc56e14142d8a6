/*
 * Keeps the latest display-feature layout and fans it out to registered observers. The platform
 * calls accept with each new WindowLayoutInfo, and publishLayout converts it, stores it and
 * notifies every listener. addListener replays the stored layout before registering the new
 * listener. One ReentrantLock guards both the listener set and lastLayout.
 */
package unnamed;

import android.content.Context;

import androidx.window.extensions.core.util.function.Consumer;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReentrantLock;

public final class WindowLayoutTracker implements LayoutObserver, Consumer {
    public final Context context;
    public final ReentrantLock lock;
    /**
     * A LinkedHashSet keeps registration order for notification and ignores a listener added
     * twice.
     */
    public final LinkedHashSet listeners;
    /**
     * Null until the first layout arrives.
     */
    public DisplayFeatureSnapshot lastLayout;

    public WindowLayoutTracker(Context context) {
        this.context = context;
        this.lock = new ReentrantLock();
        this.listeners = new LinkedHashSet<>();
    }

    @Override
    public final void accept(Object info) {
        this.publishLayout((WindowLayoutInfo) info);
    }

    public final void publishLayout(WindowLayoutInfo info) {
        ReentrantLock lock = this.lock;
        lock.lock();

        try {
            this.lastLayout = iv.c(this.context, info);
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                LayoutObserver observer = (LayoutObserver) iterator.next();
                // Listeners run while the lock is held, so a slow listener delays other publishes
                // and registrations.
                observer.accept(this.lastLayout);
            }
        } finally {
            lock.unlock();
        }
    }

    public final void addListener(ValueConsumerAdapter listener) {
        ReentrantLock lock = this.lock;
        lock.lock();

        // Replay and registration happen under the same lock as publishLayout, so a new listener
        // gets each layout once, either through the replay or through a later publish, with none
        // missed in between.
        try {
            // replay the last known layout to the new listener
            DisplayFeatureSnapshot lastLayout = this.lastLayout;
            if (lastLayout != null) {
                listener.accept(lastLayout);
            }

            this.listeners.add(listener);
        } finally {
            lock.unlock();
        }
    }
}
