package unnamed;

import android.window.OnBackInvokedCallback;

/**
 * Makes the platform back callback of API 33, which only hears back invoked.
 */
public final class LegacyCallbackFactory {
    public static final LegacyCallbackFactory INSTANCE = new LegacyCallbackFactory();

    public final OnBackInvokedCallback createCallback(PermissionProbe onBackInvoked) {
        return onBackInvoked::invoke;
    }
}
