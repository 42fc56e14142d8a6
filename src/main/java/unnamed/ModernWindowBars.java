package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

/**
 * The system bars of a window from SDK 35, set through its insets controller.
 */
public final class ModernWindowBars {
    public final Window window;
    public final WindowInsetsController insetsController;

    public ModernWindowBars(Window window) {
        this.window = window;
        this.insetsController = window.getInsetsController();
    }
}
