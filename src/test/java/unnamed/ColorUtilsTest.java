package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {
    @Test
    public void blendsHalfTransparentColorsOverEachOther() {
        int blended = ColorUtils.blendColors(Color.argb(128, 255, 0, 0), Color.argb(128, 0, 0, 255));
        assertEquals(192, Color.alpha(blended));
        assertEquals(170, Color.red(blended));
        assertEquals(84, Color.blue(blended));
    }

    @Test
    public void fullyTransparentResultIsZero() {
        assertEquals(0, ColorUtils.blendColors(0, 0));
    }
}
