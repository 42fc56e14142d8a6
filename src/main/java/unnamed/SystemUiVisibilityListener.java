/*
 * Forwards system UI visibility changes by posting a SystemUiChangeRunnable, carrying the new
 * flags, to the view's message queue. The change is then handled later on the UI thread, not
 * inside the callback.
 */
package unnamed;

import android.view.View;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final SystemBarController host;
    public final View view;

    public SystemUiVisibilityListener(SystemBarController systemBarController, View view) {
        this.host = systemBarController;
        this.view = view;
    }

    @Override
    public final void onSystemUiVisibilityChange(int i) {
        this.view.post(new SystemUiChangeRunnable(this, i));
    }
}
