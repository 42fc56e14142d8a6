package androidx.window.extensions.layout;

import java.util.List;

/**
 * Stand-in for the window extensions' WindowLayoutInfo (a device vendor's library): the display
 * features that cross a window.
 */
public class WindowLayoutInfo {
    private final List<?> displayFeatures;

    public WindowLayoutInfo(List<?> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }

    public List<?> getDisplayFeatures() {
        return displayFeatures;
    }
}
