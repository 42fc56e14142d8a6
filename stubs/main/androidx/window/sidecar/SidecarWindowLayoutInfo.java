package androidx.window.sidecar;

import java.util.List;

/**
 * Stand-in for the window sidecar's SidecarWindowLayoutInfo (a device vendor's library): the
 * display features that cross a window.
 */
public final class SidecarWindowLayoutInfo {
    public List<SidecarDisplayFeature> displayFeatures;
}
