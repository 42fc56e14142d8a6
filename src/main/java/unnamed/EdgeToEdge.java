/*
 * Sets whether a window's content fits between the system bars, through the window API from SDK 30
 * on and through decor view visibility flags before that.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Lets a window's content draw behind the system bars, or fit between them.
 */
public abstract class EdgeToEdge {
    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(decorFitsSystemWindows);
            return;
        }
        View decorView = window.getDecorView();
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        int flags = decorView.getSystemUiVisibility();
        // Fitting clears the two layout flags and drawing behind the bars sets them; every other
        // flag keeps its value.
        decorView.setSystemUiVisibility(decorFitsSystemWindows ? flags & ~layoutFlags : flags | layoutFlags);
    }
}
