package unnamed;

import android.view.WindowInsetsController;

import java.util.Collections;
import java.util.Map;
import java.util.HashMap;

/**
 * The kind picks the role: 9 keeps a fragment's registered dialog hosts by name in entries; a
 * bar controller holds the window helper that sets the system bars' appearance.
 */
public final class BarController {
    public final int kind;
    public Object entries;
    public Object owner;
    public Object helper;

    public BarController() {
        this.kind = 0;
    }

    public BarController(int kind) {
        this.kind = kind;
        if (kind == 9) {
            this.entries = Collections.synchronizedMap(new HashMap<String, CancelableDialogHost>());
        }
    }

    public void setLightStatusBar(boolean light) {
        setAppearance(light, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public void setLightNavigationBar(boolean light) {
        setAppearance(light, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    /** Sets or clears the light-bar flag through the helper's insets controller. */
    private void setAppearance(boolean light, int mask) {
        WindowInsetsController controller = helper instanceof ModernWindowBars
                ? ((ModernWindowBars) helper).insetsController
                : (WindowInsetsController) ((HostChannelHandler) helper).target;
        controller.setSystemBarsAppearance(light ? mask : 0, mask);
    }
}
