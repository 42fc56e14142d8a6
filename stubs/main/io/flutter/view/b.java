package io.flutter.view;

import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

/**
 * Stand-in for the Flutter embedding's accessibility bridge, under the shrunk name the project's
 * code uses: it sends accessibility events for the Flutter view's semantics nodes.
 */
public class b {
    /** The Flutter view. */
    public final View a;

    public b(View rootView) {
        this.a = rootView;
    }

    /** Sends an accessibility event of the given type for the semantics node virtualViewId. */
    public void g(int virtualViewId, int eventType) {
        AccessibilityManager manager = (AccessibilityManager) a.getContext().getSystemService("accessibility");
        ViewParent parent = a.getParent();
        if (manager == null || !manager.isEnabled() || parent == null) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        event.setPackageName(a.getContext().getPackageName());
        event.setSource(a, virtualViewId);
        parent.requestSendAccessibilityEvent(a, event);
    }
}
