/*
 * Keeps RefreshRateConfig in step with the refresh rate of display 0. Whenever that display
 * changes, it recomputes the frame period and passes the rate to flutterJNI; added or removed
 * displays are ignored.
 */
package unnamed;

import android.hardware.display.DisplayManager;

public final class DisplayRefreshListener implements DisplayManager.DisplayListener {
    public final RefreshRateConfig timing;
    public final DisplayManager displayManager;

    public DisplayRefreshListener(RefreshRateConfig timing, DisplayManager displayManager) {
        this.timing = timing;
        this.displayManager = displayManager;
    }

    @Override
    public final void onDisplayAdded(int i) {
    }

    @Override
    public final void onDisplayChanged(int i) {
        if (i == 0) {
            float refreshRate = this.displayManager.getDisplay(0).getRefreshRate();
            RefreshRateConfig config = this.timing;
            // This is the period in nanoseconds: for example, 60 Hz gives 1e9/60 = 16666666.67,
            // which the cast truncates to 16666666.
            config.refreshPeriodNanos = (long) (1.0E9d / ((double) refreshRate));
            config.flutterJNI.setRefreshRateFPS(refreshRate);
        }
    }

    @Override
    public final void onDisplayRemoved(int i) {
    }
}
