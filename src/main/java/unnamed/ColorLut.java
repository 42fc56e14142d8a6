/*
 * Turns `.cube` text into a grid of RGB floats and answers colour lookups on it. Parser.parse
 * reads lines in order and records sizes, domain and title. It collects every sample into one flat
 * list and checks the count, then either wraps the samples as they are or bakes shaper and
 * optional 3D table into a new grid on the unit domain. sample does a trilinear lookup on that
 * grid and rgba8888Atlas packs it into bytes; both read through value, which fixes the memory
 * layout. The parser's mix also serves sample and shape, reached through the Companion instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;

/**
 * Parsed 3D color lookup table in the `.cube` format: numeric samples plus optional
 * TITLE, LUT_3D_SIZE, LUT_1D_SIZE, DOMAIN_MIN and DOMAIN_MAX lines. A 1D shaper, when
 * present, is baked into the 3D table at parse time.
 */
public final class ColorLut {
    /**
     * Bounds on the 3D grid edge, enforced both by the constructor and by the LUT_3D_SIZE check in
     * parse.
     */
    private static final int MINIMUM_SIZE = 2;
    private static final int MAXIMUM_SIZE = 64;
    private static final int CHANNEL_COUNT = 3;
    /**
     * Any run of whitespace separates tokens; parse uses the wrapped pattern directly to split
     * each line.
     */
    private static final RegexWrapper WHITESPACE = new RegexWrapper("\\s+");

    /**
     * Null when the text has no TITLE line.
     */
    private final String title;
    private final int size;
    /**
     * Per-channel input range that sample uses to normalize coordinates; a baked table always gets
     * 0 to 1 here.
     */
    private final float[] domainMinimum;
    private final float[] domainMaximum;
    /**
     * Flat grid of size³ RGB triplets, red index fastest, then green, then blue, as value
     * addresses it.
     */
    private final float[] values;

    /**
     * Fields are assigned first and validated after, so bad arguments fail through Require before
     * construction completes; for size 2 the values array must hold 2·2·2·3 = 24 floats.
     */
    private ColorLut(String title, int size, float[] domainMinimum, float[] domainMaximum, float[] values) {
        this.title = title;
        this.size = size;
        this.domainMinimum = domainMinimum;
        this.domainMaximum = domainMaximum;
        this.values = values;

        Require(MINIMUM_SIZE <= size && size <= MAXIMUM_SIZE);
        Require(domainMinimum.length == 3 && domainMaximum.length == 3);
        Require(values.length == size * size * size * 3);
    }

    /**
     * Returns the stored array itself, as does getDomainMinimum, so writes by a caller change
     * later sample results.
     */
    public float[] getDomainMaximum() { return domainMaximum; }

    public float[] getDomainMinimum() { return domainMinimum; }

    public int getSize() { return size; }

    public String getTitle() { return title; }

    /** Packs the table into RGBA8 bytes with opaque alpha, red varying fastest. */
    public byte[] rgba8888Atlas() {
        // Four bytes per grid point; a 33-point table gives 33·33·33·4 = 143,748 bytes.
        byte[] atlas = new byte[size * size * size * 4];

        int index = 0;
        for (int z = 0; z < size; z++) {
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    for (int channel = 0; channel < 3; channel++) {
                        // Adding 0.5 before the cast rounds to nearest: a clamped 0.5 becomes
                        // 127.5 + 0.5 = 128, stored as the signed byte -128 (0x80).
                        atlas[index++] = (byte) (BitMath.clampToUnit(value(x, z, y, channel)) * 255f + 0.5f);
                    }
                    // Alpha is fixed at 255 for every point.
                    atlas[index++] = (byte) 0xff;
                }
            }
        }

        return atlas;
    }

    /** Trilinearly samples the table at the given coordinates, clamped to the domain. */
    public float[] sample(float x, float y, float z) {
        // Each coordinate is mapped through its own channel's domain first, so inputs outside
        // DOMAIN_MIN..DOMAIN_MAX are pulled onto the nearest edge by clampToUnit.
        float[] coordinates = new float[]{x, y, z};
        List<Float> local = new ArrayList<>(CHANNEL_COUNT);
        for (int channel = 0, axis = 0; channel < CHANNEL_COUNT; channel++, axis++) {
            float normalized = BitMath.clampToUnit((coordinates[channel] - domainMinimum[axis])
                    / (domainMaximum[axis] - domainMinimum[axis]));
            local.add(normalized * (size - 1));
        }
        List<Integer> lower = new ArrayList<>(CHANNEL_COUNT);
        for (float channel : local)
            lower.add(BitMath.clamp((int) Math.floor(channel), 0, size - 1));
        // For size 33 on the unit domain, x = 0.5 gives local 16, lower 16, upper 17 and fraction
        // 0; x = 1 gives local 32 with both neighbours 32, so the top edge never indexes past the
        // grid.
        List<Integer> upper = new ArrayList<>(CHANNEL_COUNT);
        for (int channel : lower)
            upper.add(Math.min(channel + 1, size - 1));

        List<Float> fraction = new ArrayList<>(CHANNEL_COUNT);
        for (int index = 0; index < local.size(); index++)
            fraction.add(local.get(index) - lower.get(index));

        float[] mixed = new float[CHANNEL_COUNT];
        // The eight surrounding corners are blended along red with fraction 0, the four results
        // along green with fraction 1, and the last two along blue with fraction 2.
        for (int channel = 0; channel < CHANNEL_COUNT; channel++) {
            float r00 = value(lower.get(0), lower.get(1), lower.get(2), channel);
            float r10 = value(upper.get(0), lower.get(1), lower.get(2), channel);
            float r01 = value(lower.get(0), upper.get(1), lower.get(2), channel);
            float r11 = value(upper.get(0), upper.get(1), lower.get(2), channel);
            float r02 = value(lower.get(0), lower.get(1), upper.get(2), channel);
            float r12 = value(upper.get(0), lower.get(1), upper.get(2), channel);
            float r03 = value(lower.get(0), upper.get(1), upper.get(2), channel);
            float r13 = value(upper.get(0), upper.get(1), upper.get(2), channel);

            float l0 = Companion.mix(r00, r10, fraction.get(0));
            float l1 = Companion.mix(r01, r11, fraction.get(0));
            float h0 = Companion.mix(r02, r12, fraction.get(0));
            float h1 = Companion.mix(r03, r13, fraction.get(0));

            float low = Companion.mix(l0, l1, fraction.get(1));
            float high = Companion.mix(h0, h1, fraction.get(1));
            mixed[channel] = Companion.mix(low, high, fraction.get(2));
        }
        return mixed;
    }

    /**
     * Offset of one channel at grid point (x, y, z), x varying fastest: for size 2, point (1, 1,
     * 0) channel 2 is ((0·2+1)·2+1)·3+2 = 11.
     */
    private float value(int x, int y, int z, int channel) {
        return values[((z * size + y) * size + x) * CHANNEL_COUNT + channel];
    }

    /** Looks a coordinate up in the 1D shaper, interpolating between neighbouring samples. */
    private static float shape(ConnectionHolder domainMinimum, ConnectionHolder domainMaximum, int outputSize,
            ArrayList<Float> coefficients, float value, int channel) {
        // Normalizes against the parsed domain of the given channel, so the shaper spans the
        // file's domain; outputSize here receives the 1D sample count.
        float normalized = BitMath.clampToUnit((value - ((float[]) domainMinimum.value)[channel])
                / (((float[]) domainMaximum.value)[channel] - ((float[]) domainMinimum.value)[channel]));

        // Shaper samples sit as RGB triplets at the head of coefficients: with 4 shaper samples, a
        // normalized 0.5 gives position 1.5 and mixes entries 3+channel and 6+channel halfway.
        // While normalized stays within 0..1, reads stay inside the shaper triplets and never
        // reach the 3D samples that follow.
        float position = normalized * (outputSize - 1);
        int lower = (int) Math.floor(position);
        int upper = Math.min(lower + 1, outputSize - 1);
        return Companion.mix(
                coefficients.get(lower * CHANNEL_COUNT + channel),
                coefficients.get(upper * CHANNEL_COUNT + channel),
                position - lower);
    }

    /**
     * Guard for the constructor's invariants; if failRequirement returns, throw null raises a
     * NullPointerException, so a false condition never falls through.
     */
    private static void Require(boolean condition) {
        if (!condition) {
            Logger2.failRequirement("Failed requirement.");
            throw null;
        }
    }

    /**
     * Holds no fields; all parsing state lives in locals of parse, so one shared instance can
     * serve each call.
     */
    public static final class Parser {
        private Parser() {
        }

        /**
         * Returns the table, or stops at the first problem: some checks log through Logger2 and
         * return null, others throw IllegalStateException or IllegalArgumentException directly.
         */
        public ColorLut parse(String text) {
            // The domain arrays sit in holders so the loop can replace them and shape can read the
            // final values; the defaults are 0 and 1 per channel.
            ConnectionHolder domainMinimum = new ConnectionHolder();
            domainMinimum.value = new float[]{0f, 0f, 0f};
            ConnectionHolder domainMaximum = new ConnectionHolder();
            domainMaximum.value = new float[]{1f, 1f, 1f};

            // One flat list of floats holding the 1D shaper triplets first, if any, then the 3D
            // triplets, in file order.
            ArrayList<Float> coefficients = new ArrayList<>();
            Integer declaredSize = null;
            Integer declaredOneDimensionalSize = null;
            String title = null;

            // Counts every input line, blank and comment-only ones included, so messages point at
            // the real line of the text.
            int line = 0;
            LineIterator lines = new LineIterator(text);
            while (lines.hasNext()) {
                String rawLine = (String) lines.next();
                line++;
                // Everything after '#' is a comment.
                String candidate = StringUtils.trim(StringUtils.substringBefore(rawLine, '#')).toString();
                // Blank and comment-only lines are skipped only after being counted.
                if (candidate.length() == 0)
                    continue;

                StringUtils.requireNonNegativeLimit(0);
                // A line without whitespace becomes a single token; "0.1  0.2\t0.3" yields three
                // tokens.
                Matcher matcher = WHITESPACE.pattern.matcher(candidate);
                List<String> parts;
                if (!matcher.find()) {
                    parts = Lists.singletonList(candidate);
                } else {
                    ArrayList<String> tokens = new ArrayList<>(10);
                    int start = 0;
                    do {
                        tokens.add(candidate.subSequence(start, matcher.start()).toString());
                        start = matcher.end();
                    } while (matcher.find());
                    tokens.add(candidate.subSequence(start, candidate.length()).toString());
                    parts = tokens;
                }

                // Upper-casing the first token with Locale.ROOT makes keywords case-insensitive,
                // so "title" or "Lut_3d_size" also match, without locale-specific case rules.
                String keyword = ((String) CollectionUtils.first(parts)).toUpperCase(Locale.ROOT);
                if (Objects.equals(keyword, "TITLE")) {
                    // The title is cut from the line text rather than rebuilt from tokens, so
                    // spacing inside it survives.
                    String value = StringUtils.trim(StringUtils.substringAfter(candidate, parts.get(0), candidate)).toString();
                    // Strip surrounding double quotes.
                    char[] quotes = {'"'};
                    int end = value.length() - 1;
                    int start = 0;
                    boolean startFound = false;
                    // One loop does two passes: start first skips leading quotes, then end backs
                    // over trailing ones. "\"My LUT\"" becomes My LUT, and a value made only of
                    // quotes leaves start past end, giving an empty title.
                    while (start <= end) {
                        boolean match = ArrayUtils.contains(quotes, value.charAt(!startFound ? start : end));
                        if (!startFound) {
                            if (!match) {
                                startFound = true;
                                continue;
                            }
                            start++;
                            continue;
                        }
                        if (!match)
                            break;
                        end--;
                    }
                    title = value.subSequence(start, end + 1).toString();
                    continue;
                }

                // Each hash case confirms with equals; a keyword that matches none of them falls
                // through to sample parsing below.
                switch (keyword.hashCode()) {
                    case -757522615:
                        if (keyword.equals("DOMAIN_MAX")) {
                            domainMaximum.value = Companion.floatTriplet(parts, line);
                            continue;
                        }
                        break;
                    case -757522377:
                        if (keyword.equals("DOMAIN_MIN")) {
                            domainMinimum.value = Companion.floatTriplet(parts, line);
                            continue;
                        }
                        break;
                    case 482879033:
                        // 1D shaper size; its samples come before the 3D samples.
                        if (keyword.equals("LUT_1D_SIZE")) {
                            // Accepted only while no sample has been read; a repeat before the
                            // samples replaces the earlier value.
                            if (!coefficients.isEmpty()) {
                                Logger2.fail("LUT_1D_SIZE must appear before samples");
                                return null;
                            }
                            declaredOneDimensionalSize = IntParser.toIntOrNull(Companion.singleValue(parts, line));
                            // A value that is not an integer leaves toIntOrNull null and is
                            // reported with the range message.
                            if (declaredOneDimensionalSize == null || declaredOneDimensionalSize < 2
                                    || declaredOneDimensionalSize > 65536) {
                                Logger2.fail("LUT_1D_SIZE must be between 2 and 65536");
                                return null;
                            }
                            continue;
                        }
                        break;
                    case -2037080901:
                        // LUT_3D_SIZE must precede the samples it counts.
                        if (keyword.equals("LUT_3D_SIZE")) {
                            // Same ordering rule as LUT_1D_SIZE: the size has to be known before
                            // any sample is counted.
                            if (!coefficients.isEmpty()) {
                                Logger2.failWith(StringConcat.concat(line, "LUT_3D_SIZE must appear before samples (line ", ")"));
                                return null;
                            }
                            declaredSize = IntParser.toIntOrNull(Companion.singleValue(parts, line));
                            // Unlike most checks here, an out-of-range or non-integer 3D size
                            // throws instead of logging and returning null.
                            if (declaredSize == null || declaredSize < MINIMUM_SIZE || declaredSize > MAXIMUM_SIZE) {
                                throw new IllegalStateException("LUT_3D_SIZE must be between 2 and 64 (line " + line + ")");
                            }
                            continue;
                        }
                        break;
                }

                // Any line that is not a known keyword must have exactly three tokens; an unknown
                // keyword followed by two numbers therefore reaches the numeric check and fails
                // there as an invalid value.
                if (parts.size() != 3) {
                    Logger2.failAtLine(line, "Expected an RGB sample at line ");
                    return null;
                }

                // Either size is accepted (a 1D LUT carries no 3D size), but a sample
                // before any size is rejected.
                if (declaredSize == null && declaredOneDimensionalSize == null) {
                    Logger2.fail("Missing LUT size before samples");
                    return null;
                }
                // Samples allowed in total: shaper count plus the cube of the 3D size. With
                // LUT_1D_SIZE 4 and LUT_3D_SIZE 2 that is 4 + 8 = 12 samples, or 36 floats.
                int expectedCount = (declaredOneDimensionalSize == null ? 0 : declaredOneDimensionalSize)
                        + (declaredSize == null ? 0 : declaredSize * (declaredSize * declaredSize));
                // Checked before adding, so the list never exceeds the declared total: with 36
                // floats already held, 36 + 3 > 36 rejects a thirteenth sample.
                if (coefficients.size() + CHANNEL_COUNT > expectedCount * CHANNEL_COUNT) {
                    Logger2.failRequirement("Too many LUT samples");
                    return null;
                }

                // NaN and infinities are rejected like any other non-numeric token.
                for (String token : parts) {
                    Float value;
                    try {
                        // isFloatLiteral screens the token first and a parse failure is caught as
                        // well, so either path yields null and the same error.
                        value = NumberCheck.isFloatLiteral(token) ? Float.parseFloat(token) : null;
                    } catch (NumberFormatException e) {
                        value = null;
                    }
                    if (value == null || !(Math.abs(value) <= Float.MAX_VALUE))
                        throw new IllegalStateException("Invalid LUT value '" + token + "' at line " + line);
                    coefficients.add(value);
                }
            }

            // Sizes with no samples at all get past this check and fail on the exact count below.
            if (declaredSize == null && declaredOneDimensionalSize == null) {
                Logger2.fail("Missing LUT size");
                return null;
            }
            // Without LUT_3D_SIZE the baked table uses 33 points per axis.
            int outputSize = declaredSize == null ? 33 : declaredSize;
            // Recomputed from the final sizes; the count must now match exactly, so a short file
            // fails here.
            int expectedCount = (declaredOneDimensionalSize == null ? 0 : declaredOneDimensionalSize)
                    + (declaredSize == null ? 0 : declaredSize * (declaredSize * declaredSize));
            if (coefficients.size() != expectedCount * CHANNEL_COUNT)
                throw new IllegalArgumentException(StringConcat.builder("Expected ", expectedCount,
                        " RGB samples for a ", outputSize, "\u00b3 LUT, found ")
                        .append(coefficients.size() / CHANNEL_COUNT).toString());
            // Strictly greater is required, so sample and shape never divide by a zero or negative
            // range.
            for (int channel = 0; channel < ((float[]) domainMinimum.value).length; channel++) {
                if (!(((float[]) domainMaximum.value)[channel] > ((float[]) domainMinimum.value)[channel])) {
                    Logger2.failRequirement("DOMAIN_MAX must be greater than DOMAIN_MIN for every channel");
                    return null;
                }
            }

            // Without a 1D shaper the samples are the 3D table itself.
            if (declaredOneDimensionalSize == null)
                return new ColorLut(title, outputSize, (float[]) domainMinimum.value, (float[]) domainMaximum.value,
                        CollectionUtils.toFloatArray(coefficients));

            int oned = declaredOneDimensionalSize;
            // The 3D samples follow the 1D shaper samples.
            ColorLut threeDimensional = declaredSize == null ? null : new ColorLut(title, declaredSize, new float[]{0f, 0f, 0f},
                    new float[]{1f, 1f, 1f}, CollectionUtils.toFloatArray(CollectionUtils.drop(coefficients, oned * CHANNEL_COUNT)));

            // Loops run blue, green, red with red innermost, so writing index in sequence matches
            // the layout that value reads.
            float[] values = new float[outputSize * outputSize * outputSize * CHANNEL_COUNT];
            int index = 0;
            for (int blue = 0; blue < outputSize; blue++) {
                for (int green = 0; green < outputSize; green++) {
                    for (int red = 0; red < outputSize; red++) {
                        // Grid point red / (outputSize - 1) spans 0 to 1; with 33 points, red = 16
                        // gives 0.5. Each channel goes through its own shaper column.
                        float[] coordinates = new float[]{
                                shape(domainMinimum, domainMaximum, oned, coefficients, red / (float) (outputSize - 1), 0),
                                shape(domainMinimum, domainMaximum, oned, coefficients, green / (float) (outputSize - 1), 1),
                                shape(domainMinimum, domainMaximum, oned, coefficients, blue / (float) (outputSize - 1), 2)
                        };

                        // With no 3D size, the shaped coordinates become the output colour
                        // directly.
                        float[] sampled = threeDimensional == null ? coordinates : threeDimensional.sample(coordinates[0],
                                coordinates[1], coordinates[2]);
                        for (int channel = 0; channel < CHANNEL_COUNT; channel++)
                            values[index++] = BitMath.clampToUnit(sampled[channel]);
                    }
                }
            }

            // The file's domain was already applied through shape, so the baked table uses the
            // unit domain.
            return new ColorLut(title, outputSize, new float[]{0f, 0f, 0f}, new float[]{1f, 1f, 1f}, values);
        }

        /** Reads the three numbers that follow a DOMAIN_MIN or DOMAIN_MAX keyword. */
        private float[] floatTriplet(List<String> parts, int line) {
            // Keyword plus exactly three numbers; "DOMAIN_MIN 0 0" or a fourth value is rejected.
            if (parts.size() != 4) {
                Logger2.failAtLine(line, "Expected three values at line ");
                return null;
            }
            float[] values = new float[CHANNEL_COUNT];
            // i walks the output slots while j starts at 1 to skip the keyword token.
            for (int i = 0, j = 1; i < values.length; i++, j++) {
                String token = parts.get(j);
                Float value;
                try {
                    value = NumberCheck.isFloatLiteral(token) ? Float.parseFloat(token) : null;
                } catch (NumberFormatException e) {
                    value = null;
                }
                // The comparison is false for NaN and true only for finite values, so NaN and
                // infinities are both rejected.
                if (value == null || !(Math.abs(value) <= Float.MAX_VALUE)) {
                    Logger2.failAtLine(line, "Invalid domain value at line ");
                    return null;
                }
                values[i] = value;
            }
            return values;
        }

        /**
         * Linear interpolation: fraction 0 gives start and 1 gives end; mix(2, 6, 0.25) = 2 +
         * 4·0.25 = 3. Fractions outside 0..1 extrapolate.
         */
        private float mix(float start, float end, float fraction) {
            return start + (end - start) * fraction;
        }

        /**
         * Keyword plus exactly one value; the raw token is returned for the caller to convert.
         */
        private String singleValue(List<String> parts, int line) {
            if (parts.size() != 2) {
                Logger2.failAtLine(line, "Expected one value at line ");
                return null;
            }
            return parts.get(1);
        }
    }

    /**
     * The constructor is private, and ColorLut reaches parse, mix, floatTriplet and singleValue
     * through this one instance.
     */
    public static final Parser Companion = new Parser();
}
