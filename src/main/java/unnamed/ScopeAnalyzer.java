/*
 * Turns one packed-ARGB frame into monitoring data: luma and RGB histograms, luma and RGB waveform
 * density grids, and an optional ARGB overlay that stacks false color, zebra stripes and focus
 * peaking. analyze validates the settings and allocates only the buffers that the enabled modes
 * need. It fills the counts and the per-pixel overlay in a single pass, then composites a separate
 * edge pass on top with sourceOver. At the end, histograms are scaled to fractions of their peak
 * and waveforms to gamma-lifted bytes, and disabled scopes come back as empty arrays.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ScopeAnalyzer {
    /**
     * Bins per histogram channel; histogramIndex spreads channel values 0..255 across them.
     */
    private final int histogramBinCount;
    /**
     * Each waveform grid has waveformWidth columns and waveformHeight rows and is stored row by
     * row, with the channel value on the row axis.
     */
    private final int waveformWidth;
    private final int waveformHeight;
    /**
     * The deprecated constants repeat the defaults and literals the code uses directly: 256 bins,
     * a 256x128 waveform, 2-pixel stripes, shadow zebra up to luma 26 and density gamma 0.55.
     */
    @Deprecated
    public static final int HISTOGRAM_BIN_COUNT = 256;
    @Deprecated
    public static final int WAVEFORM_WIDTH = 256;
    @Deprecated
    public static final int WAVEFORM_HEIGHT = 128;
    @Deprecated
    public static final int ZEBRA_STRIPE_SIZE = 2;
    @Deprecated
    public static final int SHADOW_MAX_LUMA = 26;
    @Deprecated
    public static final double DENSITY_GAMMA = 0.55;
    private static final ScopeAnalyzer.Companion Companion = new ScopeAnalyzer.Companion(null);

    /**
     * Sizes must be positive. Because of the early return, the waveform check is reached only when
     * the bin count passes.
     */
    public ScopeAnalyzer(int histogramBinCount, int waveformWidth, int waveformHeight) {
        this.histogramBinCount = histogramBinCount;
        this.waveformWidth = waveformWidth;
        this.waveformHeight = waveformHeight;
        if (histogramBinCount <= 0) {
            Log2.reportFailure("Failed requirement.");
            return;
        }

        if (waveformWidth <= 0 || waveformHeight <= 0) {
            Log2.reportFailure("Failed requirement.");
        }
    }

    /**
     * Each set bit of defaultMask replaces one argument with its default: bit 1 the bin count
     * (256), bit 2 the width (256) and bit 4 the height (128). Mask 5, for example, keeps only the
     * given width.
     */
    public ScopeAnalyzer(int histogramBinCount, int waveformWidth, int waveformHeight, int defaultMask, DefaultConstructorMarker marker) {
        this((defaultMask & 1) != 0 ? 256 : histogramBinCount,
                (defaultMask & 2) != 0 ? 256 : waveformWidth,
                (defaultMask & 4) != 0 ? 128 : waveformHeight);
    }

    public ScopeAnalyzer() {
        // Mask 7 sets all three bits, so none of the zero arguments survive.
        this(0, 0, 0, 7, null);
    }

    /**
     * Pixels are read in row-major order, so x and y come from the array index and the frame
     * width; alpha is ignored. settings is validated once, and every decision below uses the
     * validated copy.
     */
    public final MonitorAnalysisResult analyze(AnalysisFrame frame, ScopeSettings settings, long timestamp) {
        ScopeSettings validated = settings.validated();
        ColorChannelMode off = ColorChannelMode.Off;
        boolean histogramEnabled;
        if (validated.getHistogramMode() != off) {
            histogramEnabled = true;
        } else {
            histogramEnabled = false;
        }

        boolean waveformEnabled;
        if (validated.getWaveformMode() != off) {
            waveformEnabled = true;
        } else {
            waveformEnabled = false;
        }

        // Buffers for a disabled scope stay null, and the normalize methods turn them into empty
        // arrays in the result.
        int[] lumaHistogram;
        if (histogramEnabled) {
            lumaHistogram = new int[this.histogramBinCount];
        } else {
            lumaHistogram = null;
        }

        int[] redHistogram;
        if (histogramEnabled) {
            redHistogram = new int[this.histogramBinCount];
        } else {
            redHistogram = null;
        }

        int[] greenHistogram;
        if (histogramEnabled) {
            greenHistogram = new int[this.histogramBinCount];
        } else {
            greenHistogram = null;
        }

        int[] blueHistogram;
        if (histogramEnabled) {
            blueHistogram = new int[this.histogramBinCount];
        } else {
            blueHistogram = null;
        }

        int[] lumaWaveform;
        if (waveformEnabled) {
            lumaWaveform = new int[this.waveformWidth * this.waveformHeight];
        } else {
            lumaWaveform = null;
        }

        int[] redWaveform;
        if (waveformEnabled) {
            redWaveform = new int[this.waveformWidth * this.waveformHeight];
        } else {
            redWaveform = null;
        }

        int[] greenWaveform;
        if (waveformEnabled) {
            greenWaveform = new int[this.waveformWidth * this.waveformHeight];
        } else {
            greenWaveform = null;
        }

        int[] blueWaveform;
        if (waveformEnabled) {
            blueWaveform = new int[this.waveformWidth * this.waveformHeight];
        } else {
            blueWaveform = null;
        }

        // One ARGB value per frame pixel, starting transparent (zero).
        int[] overlay;
        if (validated.getHasImageOverlay()) {
            overlay = new int[frame.getPixels().length];
        } else {
            overlay = null;
        }

        // Focus peaking needs neighbouring pixels, so it cannot run inside the single pass; luma
        // is kept here as floats for that later pass.
        float[] lumaPlane;
        if (validated.getFocusPeakingEnabled()) {
            lumaPlane = new float[frame.getPixels().length];
        } else {
            lumaPlane = null;
        }

        int[] pixels = frame.getPixels();
        int index = 0;

        for (int pixel : pixels) {
            int x = index % frame.getWidth();
            int y = index / frame.getWidth();
            int red = pixel >>> 16 & 255;
            int green = pixel >>> 8 & 255;
            int blue = pixel & 255;
            // Rec. 709 weights; pure red 255,0,0 gives round(54.21) = 54.
            int luma = Companion.rec709Luma(red, green, blue);
            if (lumaPlane != null) {
                lumaPlane[index] = luma;
            }

            if (histogramEnabled) {
                // Each channel increments one bin. With 256 bins a value is its own index; with 64
                // bins, value 200 lands in bin 50.
                lumaHistogram[this.histogramIndex(luma)]++;
                redHistogram[this.histogramIndex(red)]++;
                greenHistogram[this.histogramIndex(green)]++;
                blueHistogram[this.histogramIndex(blue)]++;
            }

            if (waveformEnabled) {
                // Scales x to the waveform width. For example, x 1919 of a 1920-wide frame with
                // 256 columns gives 256*1919/1920 = 255, and the clamp caps anything past the last
                // column.
                int column = this.waveformWidth * x / frame.getWidth();
                int lastColumn = this.waveformWidth - 1;
                if (column > lastColumn) {
                    column = lastColumn;
                }
                lumaWaveform[this.densityIndex(column, luma)]++;
                redWaveform[this.densityIndex(column, red)]++;
                greenWaveform[this.densityIndex(column, green)]++;
                blueWaveform[this.densityIndex(column, blue)]++;
            }

            if (overlay != null) {
                int color;
                // Without false color the base stays transparent, so zebra and peaking draw over
                // nothing.
                if (validated.getFalseColorEnabled()) {
                    color = this.falseColor(luma);
                } else {
                    color = 0;
                }

                // Zebra is alpha-blended over the false color, and a zero result leaves the base
                // untouched.
                int zebra = this.zebraColor(x, y, luma, validated);
                if (zebra != 0) {
                    color = Companion.sourceOver(zebra, color);
                }

                overlay[index] = color;
            }

            index++;
        }

        // Peaking is drawn only when both the overlay and the luma plane exist, so it needs the
        // image overlay as well as peaking enabled. It lands above false color and zebra.
        if (overlay != null && lumaPlane != null) {
            int[] peaking = this.makeFocusPeakingOverlay(frame, lumaPlane, validated);
            int length = peaking.length;

            for (int i = 0; i < length; i++) {
                int peak = peaking[i];
                if (peak != 0) {
                    overlay[i] = Companion.sourceOver(peak, overlay[i]);
                }
            }
        }

        return new MonitorAnalysisResult(timestamp, frame.getWidth(), frame.getHeight(), this.waveformWidth, this.waveformHeight, this.normalizeHistogram(lumaHistogram), this.normalizeHistogram(redHistogram), this.normalizeHistogram(greenHistogram), this.normalizeHistogram(blueHistogram), this.normalizeDensity(lumaWaveform), this.normalizeDensity(redWaveform), this.normalizeDensity(greenWaveform), this.normalizeDensity(blueWaveform), overlay);
    }

    /**
     * Divides by the largest count, so [2, 4, 0] gives [0.5, 1.0, 0.0]. An all-zero array keeps
     * divisor 1 and stays zero, and null gives an empty array.
     */
    private final double[] normalizeHistogram(int[] counts) {
        if (counts == null) {
            return new double[0];
        }

        Integer max = ArrayUtils.maxOrNull(counts);
        int divisor = 1;
        if (max != null) {
            int maxValue = max;
            if (maxValue >= 1) {
                divisor = maxValue;
            }
        }

        int length = counts.length;
        double[] result = new double[length];

        for (int i = 0; i < length; i++) {
            result[i] = (double)counts[i] / divisor;
        }

        return result;
    }

    /**
     * Uses the same peak scaling, then raises the result to 0.55 and maps it to 0..255. A count of
     * 1 against a peak of 100 gives 0.01^0.55 ≈ 0.079, which is 20 rather than 3. Results above
     * 127 wrap negative in the signed byte, so readers must mask with 0xFF.
     */
    private final byte[] normalizeDensity(int[] counts) {
        if (counts == null) {
            return new byte[0];
        } else {
            Integer max = ArrayUtils.maxOrNull(counts);
            int divisor = 1;
            if (max != null) {
                int maxValue = max;
                if (maxValue >= 1) {
                    divisor = maxValue;
                }
            }

            int length = counts.length;
            byte[] result = new byte[length];

            // Gamma lifts sparse traces so they stay visible
            for (int i = 0; i < length; i++) {
                result[i] = (byte)MathUtil.clamp(CollectionUtil.round(Math.pow((double)counts[i] / divisor, 0.55) * 255.0), 0, 255);
            }

            return result;
        }
    }

    private final int histogramIndex(int value) {
        // value*bins/256 maps 0..255 evenly onto the bins, and the clamp keeps out-of-range input
        // in the first or last bin.
        return MathUtil.clamp(value * this.histogramBinCount / 256, 0, this.histogramBinCount - 1);
    }

    private final int densityIndex(int column, int value) {
        int waveformHeight = this.waveformHeight;
        // The row is (height-1)*value/255, so 0 maps to row 0 and 255 to the last row (127 by
        // default). The flat index is row*width+column.
        return MathUtil.clamp((waveformHeight - 1) * value / 255, 0, waveformHeight - 1) * this.waveformWidth + column;
    }

    /**
     * Converts luma to a percentage of full scale and returns a semi-transparent color for the
     * half-open band it falls in, testing from the darkest band up. Luma 128 is 50.2 percent and
     * lands in the 45–55 band. Anything at 97 percent or more, such as luma 248 at 97.3, takes the
     * final color.
     */
    private final int falseColor(int luma) {
        double percent = (double)luma * 100.0D / 255.0D;
        byte inRange;
        if (0.0D <= percent && percent < 3.0D) {
            inRange = 1;
        } else {
            inRange = 0;
        }

        if (inRange != 0) {
            return Companion.argb(172, 8, 8, 16);
        } else {
            if (3.0D <= percent && percent < 10.0D) {
                inRange = 1;
            } else {
                inRange = 0;
            }

            if (inRange != 0) {
                return Companion.argb(158, 8, 20, 140);
            } else {
                if (10.0D <= percent && percent < 20.0D) {
                    inRange = 1;
                } else {
                    inRange = 0;
                }

                if (inRange != 0) {
                    return Companion.argb(148, 6, 86, 242);
                } else {
                    if (20.0D <= percent && percent < 30.0D) {
                        inRange = 1;
                    } else {
                        inRange = 0;
                    }

                    if (inRange != 0) {
                        return Companion.argb(138, 0, 199, 242);
                    } else {
                        if (30.0D <= percent && percent < 38.0D) {
                            inRange = 1;
                        } else {
                            inRange = 0;
                        }

                        if (inRange != 0) {
                            return Companion.argb(136, 0, 184, 122);
                        } else {
                            if (38.0D <= percent && percent < 45.0D) {
                                inRange = 1;
                            } else {
                                inRange = 0;
                            }

                            if (inRange != 0) {
                                return Companion.argb(154, 43, 235, 56);
                            } else {
                                if (45.0D <= percent && percent < 55.0D) {
                                    inRange = 1;
                                } else {
                                    inRange = 0;
                                }

                                if (inRange != 0) {
                                    return Companion.argb(96, 148, 148, 148);
                                } else {
                                    if (55.0D <= percent && percent < 65.0D) {
                                        inRange = 1;
                                    } else {
                                        inRange = 0;
                                    }

                                    if (inRange != 0) {
                                        return Companion.argb(152, 255, 97, 173);
                                    } else {
                                        if (65.0D <= percent && percent < 75.0D) {
                                            inRange = 1;
                                        } else {
                                            inRange = 0;
                                        }

                                        if (inRange != 0) {
                                            return Companion.argb(148, 255, 224, 26);
                                        } else {
                                            if (75.0D <= percent && percent < 90.0D) {
                                                inRange = 1;
                                            } else {
                                                inRange = 0;
                                            }

                                            if (inRange != 0) {
                                                return Companion.argb(158, 255, 115, 0);
                                            } else {
                                                if (90.0D <= percent && percent < 97.0D) {
                                                    inRange = 1;
                                                } else {
                                                    inRange = 0;
                                                }

                                                return inRange != 0 ? Companion.argb(174, 255, 20, 20) : Companion.argb(190, 255, 0, 235);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a stripe color for pixels the mode selects, or 0 for none. Highlight uses a
     * threshold from settings, midtone a center plus or minus a range, and shadow the fixed luma
     * 26; All accepts any of the three.
     */
    private final int zebraColor(int x, int y, int luma, ScopeSettings settings) {
        if (settings.getZebraMode() == ShadowHighlightMode.Off) {
            return 0;
        } else {
            boolean highlight;
            if (luma >= settings.getZebraHighlightThreshold()) {
                highlight = true;
            } else {
                highlight = false;
            }

            boolean midtone;
            if (Math.abs(luma - settings.getZebraMidtoneCenter()) <= settings.getZebraMidtoneRange()) {
                midtone = true;
            } else {
                midtone = false;
            }

            boolean shadow;
            if (luma <= 26) {
                shadow = true;
            } else {
                shadow = false;
            }

            boolean striped = false;
            switch (settings.getZebraMode()) {
            case All:
                if (highlight || midtone || shadow) {
                    striped = true;
                }
                break;
            case Highlight:
                striped = highlight;
                break;
            case Midtone:
                striped = midtone;
                break;
            case Off:
                return 0;
            case Shadows:
                striped = shadow;
                break;
            default:
                Log2.unreachable();
                return 0;
            }

            // Diagonal stripes two pixels wide
            if (striped && (x + y) / 2 % 2 == 0) {
                // The color follows the highlight flag first, then the midtone flag, whichever
                // mode matched, so under All a pixel that is both highlight and midtone gets the
                // highlight color. Stripe test: x+y values of 0 and 1 draw, 2 and 3 skip, and 4
                // and 5 draw.
                if (highlight) {
                    return Companion.argb(138, 255, 214, 10);
                } else {
                    return midtone ? Companion.argb(124, 50, 255, 110) : Companion.argb(118, 150, 70, 255);
                }
            } else {
                return 0;
            }
        }
    }

    // Separable 5-tap binomial blur with clamped edges
    private final float[] gaussianBlur(float[] values, int width, int height) {
        // Weights 1,4,6,4,1 sum to 16, so the division by 16 keeps a flat region at its value; a
        // field of 100s stays 100.
        int[] kernel = {1, 4, 6, 4, 1};
        float[] horizontal = new float[values.length];
        float[] result = new float[values.length];

        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                float sum = 0.0F;
                for (int offset = -2; offset < 3; offset++) {
                    sum += values[row * width + MathUtil.clamp(column + offset, 0, width - 1)] * kernel[offset + 2];
                }
                horizontal[row * width + column] = sum / 16.0F;
            }
        }

        // The vertical pass reads the horizontal result, which completes the two-dimensional blur.
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                float sum = 0.0F;
                for (int offset = -2; offset < 3; offset++) {
                    sum += horizontal[MathUtil.clamp(row + offset, 0, height - 1) * width + column] * kernel[offset + 2];
                }
                result[row * width + column] = sum / 16.0F;
            }
        }

        return result;
    }

    /**
     * Marks pixels whose edge strength reaches the threshold. Frames smaller than 3x3 and the
     * one-pixel border get no marks, because the 3x3 window would leave the frame there. Gradients
     * use the blurred plane when blur is on, but Mono shading reads the unblurred luma.
     */
    private final int[] makeFocusPeakingOverlay(AnalysisFrame frame, float[] luma, ScopeSettings settings) {
        float[] source = luma;
        if (frame.getWidth() >= 3 && frame.getHeight() >= 3) {
            if (settings.getFocusPeakingGaussianBlur()) {
                source = this.gaussianBlur(luma, frame.getWidth(), frame.getHeight());
            }

            int[] overlay = new int[frame.getPixels().length];
            // Only the RGB of the chosen color is kept; each mode below sets its own alpha.
            int peakColor = focusPeakingRgb(settings.getFocusPeakingColor());
            int red = peakColor >>> 16 & 255;
            int green = peakColor >>> 8 & 255;
            int blue = peakColor & 255;
            int lastRow = frame.getHeight() - 1;

            for (int row = 1; row < lastRow; row++) {
                int lastColumn = frame.getWidth() - 1;
                for (int column = 1; column < lastColumn; column++) {
                    int center = frame.getWidth() * row + column;
                    int above = center - frame.getWidth();
                    int below = frame.getWidth() + center;
                    // Sobel gradients over the 3x3 neighbourhood
                    float topLeft = source[above - 1];
                    float topRight = source[above + 1];
                    float partialX = -topLeft + topRight - source[center - 1] * 2.0F;
                    float middleX = source[center + 1] * 2.0F + partialX;
                    float bottomLeft = source[below - 1];
                    float bottomRight = source[below + 1];
                    float partialY = -topLeft - source[above] * 2.0F - topRight + bottomLeft;
                    float gradientY = 2.0F * source[below] + partialY + bottomRight;
                    // gx is the right column minus the left and gy the bottom row minus the top,
                    // each with a center weight of 2. The sum of their absolute values over 64 is
                    // the edge strength. A hard 0-to-255 step gives gx 1020, gy 0 and a strength
                    // of about 15.9; the maximum is 2040/64 ≈ 31.9.
                    float gradientX = Math.abs(middleX - bottomLeft + bottomRight);
                    double magnitude = (Math.abs(gradientY) + gradientX) / 64.0;
                    // A pixel is marked when sensitivity times strength is at least the threshold.
                    if (!(settings.getFocusPeakingSensitivity() * magnitude < settings.getFocusPeakingThreshold())) {
                        ColorMode focusPeakingMode = settings.getFocusPeakingMode();
                        int color;
                        // ColorOverlay draws at alpha 191 and Outline fully opaque. Mono mixes 75
                        // percent of the peak color into the pixel's gray, so gray 100 with red
                        // 255 gives 216.
                        switch (focusPeakingMode) {
                        case ColorOverlay:
                            color = Companion.argb(191, red, green, blue);
                            break;
                        case Outline:
                            color = Companion.argb(255, red, green, blue);
                            break;
                        case Mono: {
                            float value = luma[center];
                            if (!Float.isNaN(value)) {
                                int gray = MathUtil.clamp(Math.round(value), 0, 255);
                                color = Companion.argb(255, Companion.blend(gray, red, 0.75), Companion.blend(gray, green, 0.75),
                                        Companion.blend(gray, blue, 0.75));
                                break;
                            }
                            Log2.reportFailure("Cannot round NaN value.");
                            return null;
                        }
                        default:
                            Log2.unreachable();
                            return null;
                        }

                        overlay[center] = color;
                    }
                }
            }

            return overlay;
        }

        return new int[frame.getPixels().length];
    }

    /**
     * Maps the chosen primary to an opaque color; the peaking pass keeps only its RGB.
     */
    private final int focusPeakingRgb(PrimaryColor color) {
        switch (color) {
        case Red:
            return Companion.argb(255, 255, 0, 0);
        case Green:
            return Companion.argb(255, 0, 255, 51);
        case Blue:
            return Companion.argb(255, 26, 115, 255);
        case Yellow:
            return Companion.argb(255, 255, 217, 0);
        default:
            Log2.unreachable();
            return 0;
        }
    }

    /**
     * Stateless pixel helpers; every channel they produce is clamped to 0..255.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Blends one channel at the given bit shift. The destination is weighted by its alpha
         * times the source's inverse alpha, the source by its own alpha, and the sum is divided by
         * the output alpha so the result stays non-premultiplied.
         */
        private static final int sourceOverChannel(int source, int destination, int sourceAlpha, int destinationAlpha, int inverseAlpha, int outAlpha, int shift) {
            return MathUtil.clamp(((destination >>> shift & 255) * destinationAlpha * inverseAlpha / 255 + (source >>> shift & 255) * sourceAlpha) / outAlpha, 0, 255);
        }

        public final int argb(int alpha, int red, int green, int blue) {
            // Packs clamped channels as alpha<<24 | red<<16 | green<<8 | blue, so out-of-range
            // input saturates instead of spilling into a neighbouring channel.
            return MathUtil.clamp(blue, 0, 255) | (MathUtil.clamp(alpha, 0, 255) << 24 | MathUtil.clamp(red, 0, 255) << 16 | MathUtil.clamp(green, 0, 255) << 8);
        }

        public final int rec709Luma(int red, int green, int blue) {
            return MathUtil.clamp(CollectionUtil.round((double)red * 0.2126D + (double)green * 0.7152D + (double)blue * 0.0722D), 0, 255);
        }

        /**
         * Linear mix: amount 0 returns from, and amount 1 returns to.
         */
        public final int blend(int from, int to, double amount) {
            return MathUtil.clamp(CollectionUtil.round((1.0D - amount) * (double)from + (double)to * amount), 0, 255);
        }

        /**
         * Source-over compositing for non-premultiplied ARGB. Red at alpha 128 over opaque black
         * gives an output alpha of 128 + 255*127/255 = 255 and red 255*128/255 = 128. Over a fully
         * transparent pixel it stays alpha 128 with red 255.
         */
        public final int sourceOver(int source, int destination) {
            int sourceAlpha = source >>> 24 & 255;
            // A fully transparent source leaves the destination unchanged.
            if (sourceAlpha == 0) {
                return destination;
            } else {
                int destinationAlpha = destination >>> 24 & 255;
                int inverseAlpha = 255 - sourceAlpha;
                int outAlpha = sourceAlpha + destinationAlpha * inverseAlpha / 255;
                // outAlpha is at least sourceAlpha, which is positive here, so the zero branch
                // only guards the channel division.
                return outAlpha == 0 ? 0 : this.argb(outAlpha, sourceOverChannel(source, destination, sourceAlpha, destinationAlpha, inverseAlpha, outAlpha, 16), sourceOverChannel(source, destination, sourceAlpha, destinationAlpha, inverseAlpha, outAlpha, 8), sourceOverChannel(source, destination, sourceAlpha, destinationAlpha, inverseAlpha, outAlpha, 0));
            }
        }

        /**
         * Delegates to the private constructor; the marker argument is not used.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
