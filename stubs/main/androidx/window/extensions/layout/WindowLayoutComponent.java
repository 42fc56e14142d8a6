package androidx.window.extensions.layout;

import android.app.Activity;

import java.util.function.Consumer;

/**
 * Stand-in for the window extensions' WindowLayoutComponent (a device vendor's library): tells
 * listeners of an activity's window layout. The project reaches these members by reflection.
 */
public interface WindowLayoutComponent {
    void addWindowLayoutInfoListener(Activity activity, Consumer<WindowLayoutInfo> consumer);

    void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> consumer);
}
