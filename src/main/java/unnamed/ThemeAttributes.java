/*
 * Two arrays of attribute ids for reading styled attributes. themeAttrs holds only app attributes,
 * and platformAttrs starts with platform ids followed by app ones.
 */
package unnamed;

public abstract class ThemeAttributes {
    public static final int[] themeAttrs = {R.attr.bngDateButtonStyle, R.attr.bngDateInputStyle, R.attr.bngDatePickerHeaderStyle, R.attr.bngStartIconDrawableToButton, R.attr.bngStartIconElevationToButton, R.attr.bngStartIconSizeToButton, R.attr.bngStartIconTintListToButton, R.attr.bngStartIconToButton};
    public static final int[] platformAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.bngIsMaterial3Theme, R.attr.bngMaterialDesignPlatform, R.attr.bngMaterialDesignVersion, R.attr.bngMaterialDesignVersionInt, R.attr.bngThemeAttrsFallbackLayoutDirection};
}
