package unnamed;

import android.app.Activity;

import androidx.window.sidecar.SidecarWindowLayoutInfo;

/**
 * The sidecar backend of the window layout: the display features that the device's sidecar
 * reports for the activity's window (layoutInfo), handed to its layout callback (cache) again on
 * each configuration change (ActivityConfigListener).
 */
public class ActivityLayoutSource {
    public Cache cache;
    public SidecarWindowLayoutInfo layoutInfo;

    public ActivityLayoutSource(Cache cache, SidecarWindowLayoutInfo layoutInfo) {
        this.cache = cache;
        this.layoutInfo = layoutInfo;
    }

    public DisplayFeatureSnapshot compute(Activity activity) {
        return new DisplayFeatureSnapshot(SidecarCompat.getDisplayFeatures(this.layoutInfo));
    }
}
