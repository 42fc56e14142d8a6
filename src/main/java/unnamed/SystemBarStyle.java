package unnamed;

/**
 * The look the Flutter side asks of the system bars. An appearance of 0 leaves that bar's icons as
 * they are; a null color or flag leaves it unchanged.
 */
public final class SystemBarStyle {
    public final int statusBarAppearance;
    public final Integer statusBarColor;
    public final Boolean statusBarContrastEnforced;
    public final int navigationBarAppearance;
    public final Integer navigationBarColor;
    public final Integer navigationBarDividerColor;
    public final Boolean navigationBarContrastEnforced;

    public SystemBarStyle(int statusBarAppearance, Integer statusBarColor, Boolean statusBarContrastEnforced,
                          int navigationBarAppearance, Integer navigationBarColor,
                          Integer navigationBarDividerColor, Boolean navigationBarContrastEnforced) {
        this.statusBarAppearance = statusBarAppearance;
        this.statusBarColor = statusBarColor;
        this.statusBarContrastEnforced = statusBarContrastEnforced;
        this.navigationBarAppearance = navigationBarAppearance;
        this.navigationBarColor = navigationBarColor;
        this.navigationBarDividerColor = navigationBarDividerColor;
        this.navigationBarContrastEnforced = navigationBarContrastEnforced;
    }
}
