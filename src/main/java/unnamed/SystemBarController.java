/*
 * Applies system bar styling to a host activity's window and can apply it again after a switch
 * between fullscreen and normal layout. applyStyle builds a BarController with a helper chosen by
 * SDK level. It sets status and navigation bar appearance, colours and contrast from a
 * SystemBarStyle, then remembers that style. reapply first sets the decor view's system UI
 * visibility from the fullscreen flag and then replays the remembered style. The constructor
 * installs a ChannelDelegate bound to this controller as decorHelper.secondary.
 */
package unnamed;

import android.os.Build;
import android.view.Window;

public final class SystemBarController {
    public final HostActivity activity;
    /**
     * Last style passed to applyStyle. Until the first call it is null, and reapply then only
     * resets visibility.
     */
    public SystemBarStyle appliedStyle;
    /**
     * Visibility flags that reapply sets when not fullscreen.
     */
    public int defaultUiFlags;
    public final ConsoleHelper decorHelper;
    /**
     * Read only by reapply, so changing it has no effect until reapply runs.
     */
    public boolean fullscreen = false;
    public final HostActivity navigationHelper;

    public SystemBarController(HostActivity activity, ConsoleHelper decorHelper, HostActivity navigationHelper) {
        ChannelDelegate listener = new ChannelDelegate(1, this);
        this.activity = activity;
        this.decorHelper = decorHelper;
        this.decorHelper.secondary = listener;
        this.navigationHelper = navigationHelper;
        this.defaultUiFlags = 1280;
    }

    public final void applyStyle(SystemBarStyle style) {
        Window window = this.activity.getWindow();
        // The returned view is not kept; the call only makes sure the window has its decor view
        // before the bars are changed.
        window.getDecorView();
        BarController controller = new BarController();
        // SDK 35 and later get the ModernWindowBars helper; older versions get HostChannelHandler.
        if (Build.VERSION.SDK_INT >= 35) {
            controller.helper = new ModernWindowBars(window);
        } else {
            controller.helper = new HostChannelHandler(window);
        }

        int statusBarAppearance = style.statusBarAppearance;
        // Appearance 0 leaves the status bar untouched. Otherwise ordinal 0 selects dark icons and
        // ordinal 1 selects light, and any other ordinal changes nothing.
        if (statusBarAppearance != 0) {
            int apperance = MessageFormat.ordinal(statusBarAppearance);
            if (apperance != 0) {
                if (apperance == 1) {
                    controller.setLightStatusBar(true);
                }
            } else {
                controller.setLightStatusBar(false);
            }
        }

        Integer statusBarColor = style.statusBarColor;
        // Colours are set only below SDK 35, while the contrast flags below are set on every
        // version.
        if (statusBarColor != null && Build.VERSION.SDK_INT < 35) {
            window.setStatusBarColor(statusBarColor.intValue());
        }

        Boolean statusBarContrastEnforced = style.statusBarContrastEnforced;
        if (statusBarContrastEnforced != null) {
            window.setStatusBarContrastEnforced(statusBarContrastEnforced.booleanValue());
        }

        int navigationBarAppearance = style.navigationBarAppearance;
        // Same rule as the status bar: 0 skips, ordinal 0 clears light mode and ordinal 1 sets it.
        if (navigationBarAppearance != 0) {
            int apperance = MessageFormat.ordinal(navigationBarAppearance);
            if (apperance != 0) {
                if (apperance == 1) {
                    controller.setLightNavigationBar(true);
                }
            } else {
                controller.setLightNavigationBar(false);
            }
        }

        Integer navigationBarColor = style.navigationBarColor;
        if (navigationBarColor != null && Build.VERSION.SDK_INT < 35) {
            window.setNavigationBarColor(navigationBarColor.intValue());
        }

        Integer navigationBarDividerColor = style.navigationBarDividerColor;
        if (navigationBarDividerColor != null && Build.VERSION.SDK_INT < 35) {
            window.setNavigationBarDividerColor(navigationBarDividerColor.intValue());
        }

        Boolean navigationBarContrastEnforced = style.navigationBarContrastEnforced;
        if (navigationBarContrastEnforced != null) {
            window.setNavigationBarContrastEnforced(navigationBarContrastEnforced.booleanValue());
        }

        // Stored after every setting so that reapply can replay the same style later.
        this.appliedStyle = style;
    }

    public final void reapply() {
        if (this.fullscreen) {
            // Fullscreen clears all visibility flags and stops the window from fitting its content
            // inside the system bars.
            this.activity.getWindow().getDecorView().setSystemUiVisibility(0);
            EdgeToEdge.setDecorFitsSystemWindows(this.activity.getWindow(), false);
        } else {
            this.activity.getWindow().getDecorView().setSystemUiVisibility(this.defaultUiFlags);
        }

        // Replayed after the visibility change, so the style's bar settings are applied over the
        // new flags.
        SystemBarStyle style = this.appliedStyle;
        if (style != null) {
            applyStyle(style);
        }
    }
}
