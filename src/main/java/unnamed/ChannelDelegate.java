package unnamed;

import java.util.LinkedHashSet;

/**
 * The kind picks the role: 1 handles the platform channel for a SystemBarController, 12 the
 * restoration channel for a RestorationManager, 13 the deferred-components channel for a
 * DeviceServiceHelper (the app has no deferred components, so every call is not implemented), 23
 * stands beside a SurfaceCallbackHandler, 24 holds the keys of the USB devices whose permission
 * request waits for the user's answer (callers synchronize on the instance).
 */
public final class ChannelDelegate implements Cache.Handler {
    public final int kind;
    public final Object target;
    public final Object pendingKeys;

    public ChannelDelegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.pendingKeys = kind == 24 ? new LinkedHashSet<String>() : null;
    }

    @Override
    public void onMethodCall(String method, Object arguments, ListenerType result) {
        if (kind != 12) {
            result.notImplemented();
            return;
        }
        // The restoration channel: the framework stores its restoration data and reads it back.
        RestorationManager manager = (RestorationManager) target;
        if (method.equals("put")) {
            manager.restorationData = (byte[]) arguments;
            result.success(null);
        } else if (method.equals("get")) {
            manager.pending = true;
            if (manager.busy || !manager.enabled) {
                result.success(RestorationManager.buildDataMap(manager.restorationData));
            } else {
                // Answered once the engine has provided the data.
                manager.listener = result;
            }
        } else {
            result.notImplemented();
        }
    }

    /** Kind 24: the device went away, so no answer is awaited for key any more. */
    public final void forget(String key) {
        synchronized (this) {
            ((LinkedHashSet) this.pendingKeys).remove(key);
        }
    }
}
