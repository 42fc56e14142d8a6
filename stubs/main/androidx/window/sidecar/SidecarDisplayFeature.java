package androidx.window.sidecar;

import android.graphics.Rect;

/**
 * Stand-in for the window sidecar's SidecarDisplayFeature (a device vendor's library): a fold or
 * hinge and its bounds in the window.
 */
public final class SidecarDisplayFeature {
    private final Rect rect = new Rect();

    public Rect getRect() {
        return rect;
    }
}
