/*
 * A single shared factory that bundles two SuspendFunction and two PermissionProbe handlers into a
 * BackCallback and returns it as the platform's OnBackInvokedCallback.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public final class CallbackFactory {
    public static final CallbackFactory INSTANCE = new CallbackFactory();

    public final OnBackInvokedCallback createCallback(
        SuspendFunction onBack, 
        SuspendFunction onBackCancelled,
        PermissionProbe onBackStarted, 
        PermissionProbe onBackProgressed
    ) {
        BackCallback backCallback = 
            new BackCallback(onBack, onBackCancelled, onBackStarted, onBackProgressed);

        return backCallback;
    }
}
