/*
 * Shares window-layout tracking among listeners per Context. Each context gets one
 * WindowLayoutTracker, each listener maps back to its context, and each tracker created for an
 * Activity keeps the extension registration that feeds it WindowLayoutInfo. addListener creates
 * the tracker on first use, and removeListener drops it once its last listener leaves. Both hold
 * one ReentrantLock throughout, so the three maps change together.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class WindowLayoutRegistry implements WindowLayoutBackend {
    /**
     * Keyed by tracker, despite the name; it only has entries for trackers created for an
     * Activity.
     */
    public final LinkedHashMap callbackToRegistration;
    /**
     * removeListener drops a context's entry once its tracker has no listeners left.
     */
    public final LinkedHashMap contextToCallbacks;
    public final WindowLayoutRegistrar extensionsProvider;
    /**
     * The only way removeListener finds a listener's context, and from that its tracker.
     */
    public final LinkedHashMap listenerToContext;
    public final ReentrantLock lock;
    public final WindowLayoutComponent windowLayoutComponent;

    public WindowLayoutRegistry(WindowLayoutComponent windowLayoutComponent, WindowLayoutRegistrar windowLayoutRegistrar) {
        this.windowLayoutComponent = windowLayoutComponent;
        this.extensionsProvider = windowLayoutRegistrar;
        this.lock = new ReentrantLock();
        this.contextToCallbacks = new LinkedHashMap();
        this.listenerToContext = new LinkedHashMap();
        this.callbackToRegistration = new LinkedHashMap();
    }

    @Override
    public final void addListener(Context context, DirectExecutor directExecutor, ValueConsumerAdapter valueConsumerAdapter) {
        WindowLayoutTracker windowLayoutTracker;
        LinkedHashMap linkedHashMap = this.contextToCallbacks;
        ReentrantLock reentrantLock = this.lock;
        // The lock is held across the whole check-then-create, so two callers for the same context
        // cannot each create a tracker.
        reentrantLock.lock();
        try {
            windowLayoutTracker = (WindowLayoutTracker) linkedHashMap.get(context);
            Map map = this.listenerToContext;
            if (windowLayoutTracker != null) {
                // An existing tracker just gains the listener, so the same context is never
                // registered with the extension a second time.
                windowLayoutTracker.addListener(valueConsumerAdapter);
                map.put(valueConsumerAdapter, context);
            } else {
                windowLayoutTracker = null;
            }
            if (windowLayoutTracker == null) {
                WindowLayoutTracker newTracker = new WindowLayoutTracker(context);
                linkedHashMap.put(context, newTracker);
                map.put(valueConsumerAdapter, context);
                newTracker.addListener(valueConsumerAdapter);
                // Only an Activity is registered with the extension; any other context gets one
                // WindowLayoutInfo built from an empty list right away.
                if (context instanceof Activity) {
                    LinkedHashMap linkedHashMap2 = this.callbackToRegistration;
                    // The BoundMethodReference routes each WindowLayoutInfo from the extension to
                    // newTracker.accept; the returned registration is kept so that removeListener
                    // can undo it.
                    LayoutListenerRegistration unregistration = this.extensionsProvider.register(this.windowLayoutComponent,
                            ReflectionFactory.getKotlinClass(WindowLayoutInfo.class), (Activity) context,
                            new BoundMethodReference(1, newTracker, WindowLayoutTracker.class, "accept",
                                    "accept(Landroidx/window/extensions/layout/WindowLayoutInfo;)V", 0));
                    linkedHashMap2.put(newTracker, unregistration);
                } else {
                    newTracker.publishLayout(new WindowLayoutInfo(EmptyList.INSTANCE));
                }
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public final void removeListener(ValueConsumerAdapter valueConsumerAdapter) {
        LinkedHashMap linkedHashMap = this.contextToCallbacks;
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            Context context = (Context) this.listenerToContext.get(valueConsumerAdapter);
            // An unknown listener, or one whose context has no tracker, makes this call a no-op.
            if (context == null) {
                return;
            }
            WindowLayoutTracker windowLayoutTracker = (WindowLayoutTracker) linkedHashMap.get(context);
            if (windowLayoutTracker == null) {
                return;
            }
            Set set = windowLayoutTracker.listeners;
            // The tracker guards its listener set with its own lock, so the set is changed while
            // both locks are held.
            ReentrantLock reentrantLock2 = windowLayoutTracker.lock;
            reentrantLock2.lock();
            try {
                set.remove(valueConsumerAdapter);
            } finally {
                reentrantLock2.unlock();
            }
            this.listenerToContext.remove(valueConsumerAdapter);
            // Once the last listener is gone, the tracker and, for an Activity, its registration
            // are removed, so a later addListener for that context starts over.
            if (set.isEmpty()) {
                linkedHashMap.remove(context);
                LayoutListenerRegistration unregistration = (LayoutListenerRegistration) this.callbackToRegistration.remove(windowLayoutTracker);
                if (unregistration != null) {
                    // Detaches the listener from the extension component reflectively
                    try {
                        // The registered consumer is passed back to removeMethod on target; any
                        // failure, checked ones included, propagates unchanged, and the finally
                        // block still releases the lock.
                        unregistration.removeMethod.invoke(unregistration.target, unregistration.consumer);
                    } catch (Throwable th) {
                        throw sneakyThrow(th);
                    }
                }
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
