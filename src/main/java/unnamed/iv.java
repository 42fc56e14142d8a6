package unnamed;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutInfo;

/** Turns the window extensions' layout report into the app's DisplayFeatureSnapshot. */
public final class iv {
    private iv() {
    }

    /** The display features that cross the context's window, as the extension reports them. */
    public static DisplayFeatureSnapshot c(Context context, WindowLayoutInfo info) {
        return new DisplayFeatureSnapshot(info.getDisplayFeatures());
    }
}
