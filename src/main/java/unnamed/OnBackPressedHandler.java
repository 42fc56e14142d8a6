/*
 * A handler whose fields mean different things depending on the constructor used. Built from a
 * Runnable, it keeps a deque of back entries and the Runnable as a fallback, and on API 33 and
 * later a platform back callback. Built from a plugin host, it keeps the host, a connection
 * listener and a queue key, and hands events to the host's queues or handler. handleBackPressed
 * needs the first form, and onBackCancelled and onChanged need the second, or their casts fail.
 */
package unnamed;

import android.os.Build;
import android.util.Log;
import android.window.OnBackInvokedCallback;

import java.util.ListIterator;

public final class OnBackPressedHandler implements ChangeListener {
    public final Object fallbackAction;
    public final Object callbacks;
    public Object pendingCallback;
    public Object platformCallback;
    public boolean enabled;
    public Object host;

    public OnBackPressedHandler(Runnable runnable) {
        OnBackInvokedCallback backInvokedCallbackWrapper;
        this.fallbackAction = runnable;
        this.callbacks = new kotlin.collections.ArrayDeque();
        int i = Build.VERSION.SDK_INT;
        // Below API 33 no platform callback is created and platformCallback stays null.
        if (i >= 33) {
            // API 34 and later wire two adapters and two listeners into the callback. API 33 wires
            // a single listener.
            boolean z = i >= 34;
            if (z) {
                CallbackAdapter callbackAdapter = new CallbackAdapter(0, this);
                CallbackAdapter callbackAdapter2 = new CallbackAdapter(1, this);
                CallbackListener callbackListener = new CallbackListener(this, 0);
                CallbackListener callbackListener2 = new CallbackListener(this, 1);
                backInvokedCallbackWrapper = CallbackFactory.INSTANCE.createCallback(callbackAdapter, callbackAdapter2, callbackListener, callbackListener2);
            } else {
                CallbackListener callbackListener3 = new CallbackListener(this, 2);
                backInvokedCallbackWrapper = LegacyCallbackFactory.INSTANCE.createCallback(callbackListener3);
            }
            this.platformCallback = backInvokedCallbackWrapper;
        }
    }

    public OnBackPressedHandler(PluginHost host0, ConnectionListener connectionListener, QueueKey queueKey) {
        this.pendingCallback = null;
        this.platformCallback = null;
        this.enabled = false;
        this.host = host0;
        this.fallbackAction = connectionListener;
        this.callbacks = queueKey;
    }

    public void handleBackPressed() {
        // An entry already held in pendingCallback is used directly instead of searching the
        // deque.
        BackEntry backEntry = (BackEntry) this.pendingCallback;
        if (backEntry == null) {
            kotlin.collections.ArrayDeque sampleDeque = (kotlin.collections.ArrayDeque) this.callbacks;
            // The iterator starts past the last element so that previous() walks from newest to
            // oldest. With [A enabled, B disabled], B is skipped and A is chosen; if none is
            // enabled the result is null.
            ListIterator listIterator = sampleDeque.listIterator(sampleDeque.getSize());
            // Pick the last enabled entry, if any.
            while (true) {
                Object candidate;
                if (listIterator.hasPrevious()) {
                    candidate = listIterator.previous();
                    if (!((BackEntry) candidate).isEnabled) {
                        continue;
                    }
                } else {
                    candidate = null;
                }
                backEntry = (BackEntry) candidate;
                break;
            }
        }
        // pendingCallback is cleared before dispatch, so the next press searches the deque again.
        this.pendingCallback = null;
        if (backEntry != null) {
            ActionHolder holder = backEntry.holder;
            // The debug log is written only when the holder reports logging enabled at level 3.
            if (ActionHolder.isLoggingEnabled(3)) {
                Log.d("FragmentManager", "handleOnBackPressed. PREDICTIVE_BACK = true fragment manager " + holder);
            }
            holder.handleOnBackPressed();
            // Returning here means the fallback runs only when no entry is enabled.
            return;
        }
        ((Runnable) this.fallbackAction).run();
    }

    public void onBackCancelled(Event event) {
        PluginHost pluginHost = (PluginHost) this.host;
        // The event is dropped when the host has no queue for this key.
        TaskQueue taskQueue = (TaskQueue) pluginHost.queues.get((QueueKey) this.callbacks);
        if (taskQueue != null) {
            taskQueue.enqueue(event);
        }
    }

    @Override
    public void onChanged(Event event) {
        Event event2 = event;
        PluginHost pluginHost = (PluginHost) this.host;
        // The event is handled later, on the host handler's thread, not inside this callback.
        pluginHost.handler.post(new EventTask(this, event2, 11, false));
    }
}
