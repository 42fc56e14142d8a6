/*
 * Composites a foreground ARGB color over a background color with source-over blending, using
 * integer arithmetic on each channel.
 */
package unnamed;

import android.graphics.Color;

public abstract class ColorUtils {
    public static final int DEFAULT = 0;

    static {
        new ThreadLocal<>();
    }

    public static int blendColors(int foreground, int background) {
        int backgroundAlpha = Color.alpha(background);
        int foregroundAlpha = Color.alpha(foreground);
        // Result alpha; for example, foreground alpha 128 over an opaque background gives 255 -
        // 127*0/255 = 255.
        int compositeAlpha = 255 - (255 - foregroundAlpha) * (255 - backgroundAlpha) / 255;
        return Color.argb(compositeAlpha, blendChannel(Color.red(foreground), foregroundAlpha, Color.red(background), backgroundAlpha, compositeAlpha), blendChannel(Color.green(foreground), foregroundAlpha, Color.green(background), backgroundAlpha, compositeAlpha), blendChannel(Color.blue(foreground), foregroundAlpha, Color.blue(background), backgroundAlpha, compositeAlpha));
    }

    public static int blendChannel(int foregroundChannel, int foregroundAlpha, int backgroundChannel, int backgroundAlpha, int alpha) {
        // A fully transparent result returns 0, which avoids dividing by zero below.
        if (alpha == 0) {
            return 0;
        }
        // For example, red 255 at alpha 128 over opaque black gives 255*255*128/(255*255) = 128.
        return (((foregroundChannel * 255) * foregroundAlpha) + ((backgroundChannel * backgroundAlpha) * (255 - foregroundAlpha))) / (alpha * 255);
    }
}
