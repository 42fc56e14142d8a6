package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The tables and readers NikonTagValueFormatter decodes property values with: which property codes
 * (named in MenuTagTable) carry which encoding, the standard f-numbers (x100) raw apertures snap
 * to, PTP date-time text, and number formatting. The name lists for flash, shutter and focus
 * values are empty: no file gives their entries, so those values print as numbers.
 */
public final class CameraValueDecoders {
    private CameraValueDecoders() {
    }

    /** PTP DateTime text: YYYYMMDDThhmmss. */
    public static final DateTimeFormatter dateTimeFormat = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss", Locale.ROOT);
    private static final Pattern DATE_TIME = Pattern.compile("\\d{8}T\\d{6}");

    public static final Set<Coordinate> dateTags = codes(20497);
    /** Aperture and Movie Aperture: the f-number x100. */
    public static final Set<Coordinate> fNumberTags = codes(20487, 53673);
    /** Exposure Compensation and Movie Exposure Compensation, in thousandths of a stop. */
    public static final Set<Coordinate> evTags = codes(20496, 53675);
    /** Exposure Base Comp (matrix, center, spot, highlight), in sixths of a stop. */
    public static final Set<Coordinate> evBiasTags = codes(53338, 53339, 53340, 53817);
    /** Flash Compensation and Internal Flash Compensation, in sixths of a stop. */
    public static final Set<Coordinate> evStepTags = codes(53540, 53542);
    public static final Set<Coordinate> flashTags = Collections.emptySet();
    /** Non-CPU lens data, maximum aperture: snapped to a standard f-number x100. */
    public static final Set<Coordinate> apertureTags = codes(53295, 118859);
    public static final Set<Coordinate> focalLengthTags = codes(20488);
    /** Lens Aperture Min and Max: the f-number x100. */
    public static final Set<Coordinate> lensApertureTags = codes(53477, 53478);
    /** Shutter Speed and Movie Shutter Speed: numerator and denominator in 16 bits each. */
    public static final Set<Coordinate> exposureTimeTags = codes(53504, 53672);
    public static final Set<Coordinate> resolutionTags = Collections.emptySet();
    public static final Set<Coordinate> pictureStyleTags = codes(53760, 53815, 118795, 118813);
    public static final Set<Coordinate> kelvinTags = codes(53278, 53786, 118793);
    public static final Set<Coordinate> fineTuneTags = codes(53584, 53787, 118794);

    public static final List<String> flashNames = Collections.emptyList();
    public static final List<String> shutterNames = Collections.emptyList();
    public static final List<String> focusModeNames = Collections.emptyList();
    public static final List<String> focusAreaNames = Collections.emptyList();

    /** Standard f-numbers in third stops, x100, from f/1 to f/90. */
    public static final List<PropertyValue> apertureValues = values(100, 110, 120, 140, 160, 180, 200, 220, 250,
            280, 320, 350, 400, 450, 500, 560, 630, 710, 800, 900, 1000, 1100, 1300, 1400, 1600, 1800, 2000, 2200,
            2500, 2900, 3200, 3600, 4000, 4500, 5100, 5700, 6400, 7200, 8000, 9000);

    private static Set<Coordinate> codes(int... codes) {
        Set<Coordinate> set = new HashSet<>();
        for (int code : codes) {
            set.add(new Coordinate(code));
        }
        return Collections.unmodifiableSet(set);
    }

    private static List<PropertyValue> values(long... values) {
        List<PropertyValue> list = new ArrayList<>();
        for (long value : values) {
            list.add(PropertyValue.of(value));
        }
        return Collections.unmodifiableList(list);
    }

    /** The PTP string in data when it reads as YYYYMMDDThhmmss (a fraction dropped), else null. */
    public static String readDateString(byte[] data) {
        String text = readPtpString(data);
        if (text == null) {
            return null;
        }
        int dot = text.indexOf('.');
        String stamp = dot >= 0 ? text.substring(0, dot) : text;
        return DATE_TIME.matcher(stamp).matches() ? stamp : null;
    }

    /** A PTP string when data holds one; otherwise the printable ASCII bytes of data. */
    public static String readAsciiString(byte[] data) {
        String text = readPtpString(data);
        if (text != null) {
            return text;
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            if (b >= 0x20 && b < 0x7f) {
                builder.append((char) b);
            }
        }
        return builder.toString().trim();
    }

    private static String readPtpString(byte[] data) {
        if (data.length == 0 || 1 + (data[0] & 0xff) * 2 != data.length) {
            return null;
        }
        try {
            return new ByteReader(data).readString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** At most digits decimals, trailing zeros dropped: 5.60 gives "5.6", 10.0 gives "10". */
    public static String formatDecimal(double value, int digits) {
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).stripTrailingZeros();
        return rounded.scale() < 0 ? rounded.setScale(0).toPlainString() : rounded.toPlainString();
    }

    public static String formatWithUnit(long value, String unit) {
        return Long.toUnsignedString(value) + " " + unit;
    }

    public static String formatHex(long value) {
        return "0x" + Long.toHexString(value).toUpperCase(Locale.ROOT);
    }

    /** Whether value is an index up to limit (unsigned) of an integer-typed property. */
    public static boolean matchesTag(long value, long limit, DataTypes dataType) {
        return (dataType == null || dataType.value != -1) && Long.compareUnsigned(value, limit) <= 0;
    }

    public static String lookupName(long value, List<String> names) {
        String name = Long.compareUnsigned(value, names.size()) < 0 ? names.get((int) value) : null;
        return name != null ? name : Long.toUnsignedString(value);
    }
}
