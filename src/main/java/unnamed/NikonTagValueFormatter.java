/*
 * Turns the raw bytes of one camera property into a display string and returns it in a
 * DevicePropDesc, together with the tag code, name, menu category, data type and the untouched
 * bytes. formatTag first separates text from numbers. Date and string values are read as text.
 * Everything else is decoded to an unsigned long, plus a sign-extended copy, and handed to a long
 * if/else chain. That chain is keyed by a literal tag code or by membership in one of the
 * CameraValueDecoders tag sets, and the first matching branch wins. Codes that match no branch
 * fall back to a per-tag description table, then to decimal or hex. The class keeps no mutable
 * state: its static fields are fixed at class load and formatTag reads only its arguments and
 * shared lookup tables.
 */
package unnamed;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Formats Nikon camera property values into human-readable {@link DevicePropDesc} objects.
 * Utility class for handling camera property decoding and formatting logic.
 */
public final class NikonTagValueFormatter {

    /**
     * Shared instance; formatTag is static, so callers need it only where an object reference is
     * expected.
     */
    public static final NikonTagValueFormatter INSTANCE = new NikonTagValueFormatter();

    /**
     * Tag codes paired with short labels, in display order; for example 20493 is labelled
     * "Shutter" here and is rendered as an exposure time in formatTag. formatTag itself does not
     * read this list, so the label it stores is the tagName argument.
     */
    public static final List<IndexPair<Coordinate, String>> tagNames =
            Lists.listOf(
                    new IndexPair<>(new Coordinate(20481), "Battery"),
                    new IndexPair<>(new Coordinate(20495), "ISO"),
                    new IndexPair<>(new Coordinate(20487), "Aperture"),
                    new IndexPair<>(new Coordinate(20493), "Shutter"),
                    new IndexPair<>(new Coordinate(20485), "White Balance"),
                    new IndexPair<>(new Coordinate(20494), "Exposure Mode"),
                    new IndexPair<>(new Coordinate(20496), "Exposure Comp"),
                    new IndexPair<>(new Coordinate(20491), "Metering"),
                    new IndexPair<>(new Coordinate(20490), "Focus Mode"),
                    new IndexPair<>(new Coordinate(53345), "Nikon Focus Mode"),
                    new IndexPair<>(new Coordinate(53670), "Photo/Video Mode"),
                    new IndexPair<>(new Coordinate(20499), "Capture Mode"),
                    new IndexPair<>(new Coordinate(20483), "Image Size"),
                    new IndexPair<>(new Coordinate(20484), "Image Quality")
            );

    /**
     * Holds only 53670, the code labelled "Photo/Video Mode" in tagNames, so callers can test a
     * tag against the mode set without scanning that list.
     */
    public static final Set<Coordinate> videoModeTagSet = java.util.Collections.singleton(new Coordinate(53670));

    /**
     * Produces the display text for one property value and never returns without building a
     * DevicePropDesc. The branch order matters: a code that belongs to several tag sets is
     * rendered by the first set checked, and branches with an extra condition (the flash, 53423
     * and similar tests) fall through to later branches when that condition fails. dataType may be
     * null, which simply disables the string-type route.
     */
    public static DevicePropDesc formatTag(int tagUnsigned, String tagName, byte[] data, DataTypes dataType) {
        String value;

        List<PropertyValue> apertures = CameraValueDecoders.apertureValues;
        Set<Coordinate> dateTags = CameraValueDecoders.dateTags;

        // A data type whose value field is -1 is treated as text; a null dataType counts as not
        // text.
        boolean stringType = dataType != null && dataType.value == -1;
        // Tag 20497 is the only code that gets the extra reformatting step; other string or date
        // tags take the next branch and keep the text as read.
        if (tagUnsigned == 20497 && (stringType || dateTags.contains(new Coordinate(tagUnsigned)))) {
            // Date/time text: shown in the device's localized medium format when it parses
            String dateStr = CameraValueDecoders.readDateString(data);
            // readDateString returning null means the bytes are not in the date layout, so the raw
            // ASCII text is shown instead.
            if (dateStr != null) {
                value = dateStr;
                try {
                    // The pattern follows the JVM default locale at call time, so the same date
                    // can display differently per device. If parsing with dateTimeFormat throws,
                    // value keeps the unformatted date text assigned above.
                    DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM).withLocale(Locale.getDefault());
                    String formatted = LocalDateTime.parse(dateStr, CameraValueDecoders.dateTimeFormat).format(formatter);
                    value = formatted;
                } catch (DateTimeParseException ignored) {
                }
            } else {
                value = CameraValueDecoders.readAsciiString(data);
            }
        } else if (stringType || dateTags.contains(new Coordinate(tagUnsigned))) {
            // Text tags other than 20497 show the date string when one can be read and otherwise
            // the plain ASCII content, with no locale formatting.
            String dateStr = CameraValueDecoders.readDateString(data);
            value = dateStr != null ? dateStr : CameraValueDecoders.readAsciiString(data);
        } else {
            // Numeric route; when the bytes cannot be read as an integer the result is null and
            // the value is shown as ASCII text instead.
            PropertyValue unsignedRational = ParcelReader.bytesToLong(data);

            if (unsignedRational == null) {
                value = CameraValueDecoders.readAsciiString(data);
            } else {
                // All later branches work from this unsigned reading; branches that need a sign
                // use signedRational instead.
                long unsigned = unsignedRational.value;
                // Same bytes read again as a two's-complement value of the data's width
                PropertyValue secondLong = ParcelReader.bytesToLong(data);
                Long signedRational = null;
                if (secondLong != null) {
                    long secondLongValue = secondLong.value;
                    // Sign extension by data width, e.g. two bytes 0xFF 0xFE read as 65534:
                    // signedBits is 16, signBit is 0x8000 and is set, so 65534 - 65536 gives -2.
                    // Eight bytes already fill a long and are used as read.
                    int signedBits = data.length * 8;
                    if (signedBits == 64) {
                        signedRational = secondLongValue;
                    } else {
                        long signBit = 1L << (signedBits - 1);
                        if ((secondLongValue & signBit) != 0L) {
                            secondLongValue -= (1L << signedBits);
                        }
                        signedRational = secondLongValue;
                    }
                }

                if (tagUnsigned == 20481) {
                    // Battery level: values 0 to 100 become a percentage, e.g. 85 gives "85%";
                    // larger values are not treated as a level and are shown as ASCII text.
                    if (Long.compareUnsigned(unsigned, 100L) <= 0) {
                        String percentStr = ParcelReader.unsignedLongToString(unsigned, 10);
                        value = percentStr.concat("%");
                    } else {
                        value = CameraValueDecoders.readAsciiString(data);
                    }
                } else if (CameraValueDecoders.fNumberTags.contains(new Coordinate(tagUnsigned))) {
                    // Value is in hundredths, e.g. 560 becomes 5.6 before formatting with one
                    // decimal and the "f/" prefix.
                    String formatted = CameraValueDecoders.formatDecimal(ParcelReader.longToDouble(unsigned) / 100.0, 1);
                    value = StringBuilders.concat("f/", formatted);
                } else if (CameraValueDecoders.evTags.contains(new Coordinate(tagUnsigned))) {
                    // Thousandths of an EV, read signed when possible, e.g. -1333 gives -1.333 and
                    // prints "-1.3 EV". Magnitudes under 0.05 print as "0 EV" so no "+0.0" or
                    // "-0.0" appears. Locale.US keeps the decimal point a dot.
                    long signedValue = signedRational != null ? signedRational.longValue() : unsigned;
                    double ev = (double) signedValue / 1000.0;
                    if (Math.abs(ev) < 0.05) {
                        value = "0 EV";
                    } else {
                        Object[] args = new Object[]{ev};
                        String formatted = String.format(Locale.US, "%+.1f EV", Arrays.copyOf(args, args.length));
                        value = formatted;
                    }
                } else if (CameraValueDecoders.evBiasTags.contains(new Coordinate(tagUnsigned))) {
                    long signedValue = signedRational != null ? signedRational.longValue() : unsigned;
                    // Sixths of an EV with no forced plus sign, e.g. 4 gives 0.666… and prints
                    // "0.7 EV".
                    double ev = (double) signedValue / 6.0;
                    Object[] args = new Object[]{ev};
                    String formatted = String.format(Locale.US, "%.1f EV", Arrays.copyOf(args, args.length));
                    value = formatted;
                } else if (CameraValueDecoders.evStepTags.contains(new Coordinate(tagUnsigned))) {
                    long signedValue = signedRational != null ? signedRational.longValue() : unsigned;
                    // Also sixths of an EV but with an explicit sign, e.g. -3 prints "-0.5 EV".
                    // Zero is special-cased to "0.0 EV" rather than a signed zero.
                    if (signedValue == 0L) {
                        value = "0.0 EV";
                    } else {
                        double ev = (double) signedValue / 6.0;
                        Object[] args = new Object[]{ev};
                        String formatted = String.format(Locale.US, "%+.1f EV", Arrays.copyOf(args, args.length));
                        value = formatted;
                    }
                } else if (tagUnsigned == 53657) {
                    // When matchesTag accepts the value, 38 means no flash and other values index
                    // flashNames; an index with no name falls back to the decimal value. Otherwise
                    // 0xFFFFFFFF also means no flash.
                    if (CameraValueDecoders.matchesTag(unsigned, 38L, dataType)) {
                        if (unsigned == 38L) {
                            value = "Flash not attached";
                        } else {
                            String flashName = (String) CollectionUtils.getOrNull(CameraValueDecoders.flashNames, (int) unsigned);
                            if (flashName == null) {
                                String unsignedValue = Long.toUnsignedString(unsigned);
                                flashName = unsignedValue;
                            }
                            value = flashName;
                        }
                    } else if (unsigned == 4294967295L) {
                        value = "Flash not attached";
                    } else {
                        String unsignedValue = Long.toUnsignedString(unsigned);
                        value = unsignedValue;
                    }
                } else if (CameraValueDecoders.flashTags.contains(new Coordinate(tagUnsigned))
                        && CameraValueDecoders.matchesTag(unsigned, 37L, dataType)) {
                    String flashName = (String) CollectionUtils.getOrNull(CameraValueDecoders.flashNames, (int) unsigned);
                    value = flashName != null ? flashName : Long.toUnsignedString(unsigned);
                } else if (tagUnsigned == 53429) {
                    value = Long.toUnsignedString(unsigned);
                } else if (CameraValueDecoders.apertureTags.contains(new Coordinate(tagUnsigned))) {
                    // Zero and values above 32 bits are shown unchanged; others may be snapped to
                    // a known aperture value.
                    long actualAperture = unsigned;
                    if (unsigned != 0L && Long.compareUnsigned(unsigned, 4294967295L) <= 0) {
                        // Pick the known value closest on a logarithmic scale
                        Iterator<PropertyValue> iterator = CameraValueDecoders.apertureValues.iterator();
                        PropertyValue nearest = null;
                        if (iterator.hasNext()) {
                            nearest = iterator.next();
                            if (iterator.hasNext()) {
                                double bestDiff = Math.abs(Math.log(ParcelReader.longToDouble(nearest.value) / ParcelReader.longToDouble(unsigned)));
                                do {
                                    PropertyValue candidate = iterator.next();
                                    double diff = Math.abs(Math.log(ParcelReader.longToDouble(candidate.value) / ParcelReader.longToDouble(unsigned)));
                                    if (Double.compare(bestDiff, diff) > 0) {
                                        nearest = candidate;
                                        bestDiff = diff;
                                    }
                                } while (iterator.hasNext());
                            }
                        }

                        PropertyValue aperture = nearest;
                        if (aperture != null) {
                            long rawValue = aperture.value;
                            // Snap to it only when within 14 %
                            double diffRatio = Math.abs(ParcelReader.longToDouble(rawValue) - ParcelReader.longToDouble(unsigned)) / ParcelReader.longToDouble(rawValue);
                            if (diffRatio <= 0.14) {
                                actualAperture = rawValue;
                            }
                        }
                    }
                    value = Long.toUnsignedString(actualAperture);
                } else if (CameraValueDecoders.focalLengthTags.contains(new Coordinate(tagUnsigned))) {
                    String focalStr = CameraValueDecoders.formatDecimal(ParcelReader.longToDouble(unsigned) / 100.0, 2);
                    value = StringBuilders.concat(focalStr, " mm");
                } else if (CameraValueDecoders.lensApertureTags.contains(new Coordinate(tagUnsigned))) {
                    String shutterStr = CameraValueDecoders.formatDecimal(ParcelReader.longToDouble(unsigned) / 100.0, 1);
                    value = StringBuilders.concat("f/", shutterStr);
                } else if (tagUnsigned == 20493) {
                    // Shutter 20493 is in ten-thousandths of a second. Below 10000 it is shown as
                    // a reciprocal rounded to the nearest integer, e.g. 40 gives 10000/40 = 250
                    // and "1/250s". From 10000 up it is shown in seconds with two decimals, e.g.
                    // 25000 gives 2.5.
                    if (unsigned == 0L) {
                        value = "0";
                    } else if (Long.compareUnsigned(unsigned, 10000L) < 0) {
                        long denominator = (long) Math.rint(10000.0 / ParcelReader.longToDouble(unsigned));
                        value = "1/" + denominator + "s";
                    } else {
                        String denomStr = CameraValueDecoders.formatDecimal(ParcelReader.longToDouble(unsigned) / 10000.0, 2);
                        value = StringBuilders.concat(denomStr, "s");
                    }
                } else if (CameraValueDecoders.exposureTimeTags.contains(new Coordinate(tagUnsigned))) {
                    // Only the low 32 bits are used; 0xFFFFFFFD, 0xFFFFFFFE and 0xFFFFFFFF become
                    // -3, -2 and -1 after the cast and select the named modes.
                    int seconds = (int) unsigned;
                    if (seconds == -3) {
                        value = "Time";
                    } else if (seconds == -2) {
                        value = "X-Sync";
                    } else if (seconds == -1) {
                        value = "Bulb";
                    } else {
                        // Upper 16 bits are the numerator, lower 16 bits the denominator
                        int upper16 = seconds >>> 16;
                        int lower16 = seconds & 65535;
                        // A zero half cannot form a fraction, so the raw word is shown as eight
                        // hex digits.
                        if (upper16 == 0 || lower16 == 0) {
                            String hexStr = Checks.intToHex(seconds).toUpperCase(Locale.ROOT);
                            value = StringBuilders.concat("0x", StringUtils.padStart(hexStr, 8, '0'));
                        } else {
                            // Greatest common divisor to reduce the fraction
                            int g = upper16;
                            int remainder;
                            // Euclid's algorithm on the two halves, using unsigned remainders;
                            // both halves are at most 0xFFFF, so the result is their greatest
                            // common divisor.
                            for (int i = lower16; i != 0; i = remainder) {
                                remainder = Integer.remainderUnsigned(g, i);
                                g = i;
                            }

                            Coordinate divisor = new Coordinate(g);
                            // Falls back to dividing by 1 when the divisor is zero.
                            if (Integer.compareUnsigned(g, 0) <= 0) {
                                divisor = null;
                            }
                            int gcdRaw = divisor != null ? divisor.value : 1;
                            int numerator = Integer.divideUnsigned(upper16, gcdRaw);
                            int denominator = Integer.divideUnsigned(lower16, gcdRaw);
                            // Reduced fraction display, e.g. 0x001E0001 gives "30\"", 0x000100FA
                            // gives "1/250", 0x0004000A reduces by 2 to "2/5". 0x000F000A reduces
                            // to 3/2, and since the numerator is not smaller it is shown as the
                            // decimal 1.5 with a seconds mark.
                            if (denominator == 1) {
                                value = StringBuilders.concat(Coordinate.formatUnsigned(numerator), "\"");
                            } else if (numerator == 1) {
                                value = StringBuilders.concat("1/", Coordinate.formatUnsigned(denominator));
                            } else if (Integer.compareUnsigned(upper16, lower16) < 0) {
                                value = Coordinate.formatUnsigned(numerator) + "/" + Coordinate.formatUnsigned(denominator);
                            } else {
                                String formatted = CameraValueDecoders.formatDecimal((double) upper16 / (double) lower16, 3);
                                value = StringBuilders.concat(formatted, "\"");
                            }
                        }
                    }
                } else if (tagUnsigned == 118845) {
                    // Zero reads "Off"; other values are tenths shown with three decimals, e.g. 15
                    // gives 1.5.
                    if (unsigned == 0L) {
                        value = "Off";
                    } else {
                        String formatted = CameraValueDecoders.formatDecimal(ParcelReader.longToDouble(unsigned) / 10.0, 3);
                        value = formatted;
                    }
                } else if (tagUnsigned == 118901) {
                    // Hundredths of a degree, e.g. 4550 gives 45.5 before formatting with two
                    // decimals and a degree sign.
                    String degreeStr = CameraValueDecoders.formatDecimal(ParcelReader.longToDouble(unsigned) / 100.0, 2);
                    value = StringBuilders.concat(degreeStr, "\u00b0");
                } else if (tagUnsigned == 53408) {
                    // Known movie modes come from the table, looked up with the decoded
                    // PropertyValue as key.
                    value = (String) CameraTagDescriptions.movieModeDescriptions.get(unsignedRational);
                    if (value == null) {
                        // Packed movie mode: width, height, frame rate, scan type and slow-motion flags
                        int width = (int) (unsigned >>> 48) & 0xffff;
                        int height = (int) (unsigned >>> 32) & 0xffff;
                        int frameRate = (int) (unsigned >>> 16) & 255;
                        String scanMode = (3 & (int) (unsigned >>> 14)) == 1 ? "i" : "p";
                        int special = (int) (unsigned >>> 8) & 63;
                        int speed = (int) unsigned & 255;
                        StringBuilder sb = new StringBuilder();
                        sb.append(new Coordinate(width)).append('\u00d7').append(new Coordinate(height)).append(' ').append(new Coordinate(frameRate)).append(scanMode);
                        // A flag of 1 marks slow motion, and the speed byte picks the label: 40
                        // gives "4x Slow", 50 gives "5x Slow", anything else plain "Slow".
                        if (special == 1) {
                            String slowLabel;
                            if (speed == 40) {
                                slowLabel = " 4x Slow";
                            } else {
                                slowLabel = speed == 50 ? " 5x Slow" : " Slow";
                            }

                            sb.append(slowLabel);
                        }

                        value = sb.toString();
                    }
                } else if (tagUnsigned == 53412) {
                    value = CommonUtils2.describeCardStatus(unsigned);
                } else if (tagUnsigned == 53423 && Long.compareUnsigned(unsigned, 3L) <= 0) {
                    String movieFormat;
                    if (unsigned == 0L) {
                        movieFormat = "MOV";
                    } else if (unsigned == 1L) {
                        movieFormat = "MP4";
                    } else if (unsigned == 2L) {
                        movieFormat = "N-RAW";
                    } else {
                        movieFormat = "ProRes RAW HQ";
                    }

                    value = movieFormat;
                } else if (tagUnsigned == 53516) {
                    // Values 0, 1 and 2 name a destination; any other value is shown as its
                    // unsigned decimal.
                    String destination;
                    if (unsigned == 0L) {
                        destination = "Card";
                    } else if (unsigned == 1L) {
                        destination = "SDRAM";
                    } else if (unsigned == 2L) {
                        destination = "Card + SDRAM";
                    } else {
                        destination = Long.toUnsignedString(unsigned);
                    }

                    value = destination;
                } else if (tagUnsigned == 53506) {
                    if (unsigned == 0L) {
                        value = "No warning";
                    } else {
                        // Bit flags: known bits become messages, unknown bits are shown in hex
                        IndexPair[] warnings = new IndexPair[]{new IndexPair(0, "Sequence error"), new IndexPair(1, "Battery exhausted"), new IndexPair(5, "Minimum aperture warning"), new IndexPair(6, "Bulb / Time warning"), new IndexPair(8, "Shooting error"), new IndexPair(10, "Retractable zoom-ring warning"), new IndexPair(11, "Mount adapter version upgrade warning"), new IndexPair(12, "Shutter speed / HDR warning"), new IndexPair(13, "Lens firmware upgrade failed"), new IndexPair(14, "Lens firmware upgrade failed")};
                        Map warningMap = MapBuilders.mapOfPairs(warnings);
                        ArrayList<String> messages = new ArrayList<>();
                        Iterator entries = warningMap.entrySet().iterator();

                        while (entries.hasNext()) {
                            Map.Entry entry = (Map.Entry) entries.next();
                            int bit = ((Number) entry.getKey()).intValue();
                            String msg = (String) entry.getValue();
                            // Keeps the message only when its bit is set in the value. Messages
                            // appear in the map's entry order, not by bit number.
                            if ((1L << bit & unsigned) == 0L) {
                                msg = null;
                            }

                            if (msg != null) {
                                messages.add(msg);
                            }
                        }

                        ArrayList<String> parts = new ArrayList<>(messages);
                        Iterator keys = warningMap.keySet().iterator();

                        long knownMask;
                        // ORs together every known bit position, so knownMask covers bits 0, 1, 5,
                        // 6, 8 and 10 to 14.
                        for (knownMask = 0L; keys.hasNext(); knownMask |= 1L << ((Number) keys.next()).intValue()) {
                        }

                        // Set bits with no message are kept as one hex number, e.g. a value with
                        // bits 0 and 16 set yields "Sequence error" plus "0x10000".
                        long unknownBits = ~knownMask & unsigned;
                        if (unknownBits != 0L) {
                            String unknownHex = Checks.toHex(unknownBits).toUpperCase(Locale.ROOT);
                            parts.add("0x".concat(unknownHex));
                        }

                        value = CollectionUtils.joinToString(parts, null, null, null, null, 63);
                        // If joining yields an empty string, the whole raw value is shown in hex
                        // instead.
                        if (value.length() == 0) {
                            String unknownHex = Checks.toHex(unsigned).toUpperCase(Locale.ROOT);
                            value = "0x".concat(unknownHex);
                        }
                    }
                } else if (tagUnsigned == 53680) {
                    // Codes 0 to 3 describe which exposure setting blinks; any other value is
                    // shown in decimal.
                    value = unsigned == 0L ? "Normal" :
                            (unsigned == 1L ? "Shutter speed blinking" :
                                    (unsigned == 2L ? "Aperture blinking" :
                                            (unsigned == 3L ? "Shutter speed and aperture blinking" : Long.toUnsignedString(unsigned))));
                } else if (tagUnsigned == 53727) {
                    // Shown out of 255, e.g. 128 gives "128 / 255".
                    String intStr = ParcelReader.unsignedLongToString(unsigned, 10);
                    value = intStr.concat(" / 255");
                } else if (tagUnsigned == 53351) {
                    // 0xFFFFFFFF marks no reading.
                    if (unsigned == 4294967295L) {
                        value = "Unavailable";
                    } else {
                        // 16.16 fixed-point degrees
                        double upper = ParcelReader.longToDouble(unsigned >>> 16 & 65535L);
                        String formatted = CameraValueDecoders.formatDecimal(ParcelReader.longToDouble(unsigned & 65535L) / 65536.0 + upper, 2);
                        value = StringBuilders.concat(formatted, "\u00b0");
                    }
                } else if (tagUnsigned == 53604) {
                    // When matchesTag accepts the value it indexes shutterNames, with a decimal
                    // fallback for missing names. Otherwise 0xFFFFFFFF means "Auto" and any other
                    // value is passed to formatWithUnit with "sec.".
                    if (CameraValueDecoders.matchesTag(unsigned, 52L, dataType)) {
                        String shutterName = (String) CollectionUtils.getOrNull(CameraValueDecoders.shutterNames, (int) unsigned);
                        value = shutterName != null ? shutterName : Long.toUnsignedString(unsigned);
                    } else {
                        value = unsigned == 4294967295L ? "Auto" : CameraValueDecoders.formatWithUnit(unsigned, "sec.");
                    }
                } else if (tagUnsigned == 53748) {
                    // Signed, with a leading plus for positive values, e.g. -2 prints "-2" and 3
                    // prints "+3".
                    long signedValue = signedRational != null ? signedRational.longValue() : unsigned;
                    value = signedValue > 0L ? "+" + signedValue : String.valueOf(signedValue);
                } else if (tagUnsigned == 53693) {
                    // Zero means the whole display; otherwise the value is a share of 1024 shown
                    // as a percentage, e.g. 512 gives 50 %.
                    value = unsigned == 0L ? "Entire display" :
                            StringBuilders.concat(CameraValueDecoders.formatDecimal(ParcelReader.longToDouble(unsigned) / 1024.0 * 100.0, 2), "%");
                } else if (tagUnsigned == 53364) {
                    // Bit 31 is an auto FP flag; the remaining 31 bits are the time passed to
                    // formatWithUnit.
                    boolean autoFp = (unsigned & 2147483648L) != 0L;
                    String shutterStr = CameraValueDecoders.formatWithUnit(unsigned & 2147483647L, "s");
                    value = autoFp ? shutterStr.concat(" (auto FP)") : shutterStr;
                } else if (tagUnsigned == 53472) {
                    String lensName;
                    // Zero means no lens. Otherwise the name comes from the lens table, and
                    // unknown values show "ID" with the decimal code.
                    if (unsigned == 0L) {
                        lensName = "No lens";
                    } else {
                        lensName = (String) CameraTagDescriptions.lensDescriptions.get(unsignedRational);
                        if (lensName == null) {
                            lensName = "ID ".concat(ParcelReader.unsignedLongToString(unsigned, 10));
                        }
                    }
                    value = lensName;
                } else if (tagUnsigned == 53473) {
                    value = unsigned == 0L ? "Not mounted" :
                            (unsigned == 1L ? "CPU lens mounted" : Long.toUnsignedString(unsigned));
                } else if (tagUnsigned == 53474) {
                    value = CameraValueDecoders.lookupName(unsigned, CameraValueDecoders.focusModeNames);
                } else if (tagUnsigned == 53479) {
                    value = CameraValueDecoders.lookupName(unsigned, CameraValueDecoders.focusAreaNames);
                } else if (tagUnsigned == 53404) {
                    value = unsigned == 0L ? "Off" :
                            (unsigned == 1L ? "On" : Long.toUnsignedString(unsigned));
                } else if (tagUnsigned == 118896) {
                    // 255 means automatic; every other value, including 0, is shown through
                    // formatHex.
                    String formatted = unsigned != 255L ? CameraValueDecoders.formatHex(unsigned) : "Auto";
                    value = formatted;
                } else if (tagUnsigned == 53416) {
                    String formatted = CameraValueDecoders.formatHex(unsigned);
                    value = formatted;
                } else if (CameraValueDecoders.resolutionTags.contains(new Coordinate(tagUnsigned))) {
                    // Width in bits 8–15 and height in bits 0–7, e.g. 0x1009 gives "16×9". If
                    // either part is zero, the raw value is shown in hex.
                    long width = unsigned >>> 8 & 255L;
                    long height = unsigned & 255L;
                    if (Long.compareUnsigned(width, 0L) > 0 && Long.compareUnsigned(height, 0L) > 0) {
                        value = ParcelReader.unsignedLongToString(width, 10) + "\u00d7" + ParcelReader.unsignedLongToString(height, 10);
                    } else {
                        String formatted = Checks.toHex(unsigned).toUpperCase(Locale.ROOT);
                        value = "0x".concat(formatted);
                    }
                } else if (tagUnsigned == 53687) {
                    // Values 0 to 4 are named temperature states; any other value is shown in
                    // decimal.
                    value = unsigned == 0L ? "TEMP OK" :
                            (unsigned == 1L ? "TEMP 1" :
                                    (unsigned == 2L ? "TEMP 2" :
                                            (unsigned == 3L ? "TEMP HIGH" :
                                                    (unsigned == 4L ? "TEMP STOP" : Long.toUnsignedString(unsigned)))));
                } else if (CameraValueDecoders.pictureStyleTags.contains(new Coordinate(tagUnsigned))) {
                    // Compared after a cast to int, so values above 32 bits wrap before matching.
                    int style = (int) unsigned;
                    if (style == 1) {
                        value = "Standard";
                    } else if (style == 2) {
                        value = "Neutral";
                    } else if (style == 3) {
                        value = "Vivid";
                    } else if (style == 4) {
                        value = "Monochrome";
                    } else if (style == 5) {
                        value = "Portrait";
                    } else if (style == 6) {
                        value = "Landscape";
                    } else if (style == 7) {
                        value = "Flat";
                    } else if (style == 8) {
                        value = "Auto";
                    } else if (style == 9) {
                        value = "Flat Monochrome";
                    } else if (style == 10) {
                        value = "Deep Tone Monochrome";
                    } else if (style == 11) {
                        value = "Rich Tone Portrait";
                    } else if (style == 32) {
                        value = "Flexible Color";
                    } else if (style == 100) {
                        value = "Same as photo settings";
                    } else if (style == 101) {
                        value = "Dream";
                    } else if (style == 102) {
                        value = "Morning";
                    } else if (style == 103) {
                        value = "Pop";
                    } else if (style == 104) {
                        value = "Sunday";
                    } else if (style == 105) {
                        value = "Somber";
                    } else if (style == 106) {
                        value = "Drama";
                    } else if (style == 107) {
                        value = "Silence";
                    } else if (style == 108) {
                        value = "Bleach";
                    } else if (style == 109) {
                        value = "Melancholic";
                    } else if (style == 110) {
                        value = "Pure";
                    } else if (style == 111) {
                        value = "Denim";
                    } else if (style == 112) {
                        value = "Toy";
                    } else if (style == 113) {
                        value = "Sepia";
                    } else if (style == 114) {
                        value = "Blue";
                    } else if (style == 115) {
                        value = "Warm";
                    } else if (style == 116) {
                        value = "Pink";
                    } else if (style == 117) {
                        value = "Charcoal";
                    } else if (style == 118) {
                        value = "Graphite";
                    } else if (style == 119) {
                        value = "Binary";
                    } else if (style == 120) {
                        value = "Carbon";
                    } else if (201 <= style && style < 210) {
                        value = "Custom " + (style - 200);
                    } else {
                        String styleHex = Checks.toHex(unsigned).toUpperCase(Locale.ROOT);
                        value = StringBuilders.concat("0x", StringUtils.padStart(styleHex, 4, '0'));
                    }
                } else if (CameraValueDecoders.kelvinTags.contains(new Coordinate(tagUnsigned))) {
                    // Shown as a colour temperature, e.g. 5200 gives "5200 K".
                    String intStr = ParcelReader.unsignedLongToString(unsigned, 10).concat(" K");
                    value = intStr;
                } else if (CameraValueDecoders.fineTuneTags.contains(new Coordinate(tagUnsigned))) {
                    // 612 is shown as "Neutral"; any other value is shown as a numbered fine-tune
                    // step.
                    value = unsigned == 612L ? "Neutral" : "Fine tune ".concat(ParcelReader.unsignedLongToString(unsigned, 10));
                } else if (tagUnsigned == 53595) {
                    // Folder numbers are padded to at least three digits, e.g. 5 gives "Folder
                    // 005".
                    value = StringBuilders.concat("Folder ", StringUtils.padStart(Long.toUnsignedString(unsigned), 3, '0'));
                } else if (tagUnsigned == 118864) {
                    // Singular unit for 1, plural for everything else, including 0.
                    value = unsigned == 1L ? "1 sec." : ParcelReader.unsignedLongToString(unsigned, 10).concat(" sec.");
                } else if (tagUnsigned == 53684) {
                    value = unsigned == 1L ? "1 frame" : ParcelReader.unsignedLongToString(unsigned, 10).concat(" frames");
                } else if (tagUnsigned == 53353) {
                    // Zero means no limit; 1 uses the singular "frame".
                    value = unsigned == 0L ? "No limit" : (unsigned == 1L ? "1 frame" : ParcelReader.unsignedLongToString(unsigned, 10).concat(" frames"));
                } else if (tagUnsigned == 53628) {
                    // Signed value; -5, 0 and 5 carry speed labels, and other positive values get
                    // a leading plus.
                    long signedValue = signedRational != null ? signedRational.longValue() : unsigned;
                    value = signedValue == -5L ? "-5 (Low speed)" :
                            (signedValue == 0L ? "0 (Normal)" :
                                    (signedValue == 5L ? "+5 (High speed)" : (signedValue > 0L ? "+" + signedValue : String.valueOf(signedValue))));
                } else if (tagUnsigned == 53630) {
                    // Only 1, 4 and 7 carry labels; any other value is shown in decimal.
                    value = unsigned == 1L ? "1 (High sensitivity)" :
                            (unsigned == 4L ? "4 (Normal)" :
                                    (unsigned == 7L ? "7 (Low sensitivity)" : Long.toUnsignedString(unsigned)));
                } else {
                    // Generic fallback: a per-tag map from decoded value to text, looked up by tag
                    // code and then by the PropertyValue.
                    Map descriptions = (Map) CameraTagDescriptions.tagDescriptions.get(new Coordinate(tagUnsigned));
                    String desc = descriptions != null ? (String) descriptions.get(unsignedRational) : null;
                    if (desc != null) {
                        value = desc;
                    } else if (CameraPropertyTable.lookupProperty(tagUnsigned).isMapped) {
                        value = Long.toUnsignedString(unsigned);
                    } else {
                        String hex = Checks.toHex(unsigned).toUpperCase(Locale.ROOT);
                        value = "0x" + hex + " (" + ParcelReader.unsignedLongToString(unsigned, 10) + ")";
                    }
                }
            }
        }

        // Looked up on every route, including the text routes, so the category never depends on
        // how the value was decoded.
        CameraMenuCategory category = CameraPropertyTable.lookupProperty(tagUnsigned).category;

        // The raw bytes go along with the display text, so callers can still reach the undecoded
        // value.
        return new DevicePropDesc(tagUnsigned, tagName, value, category, dataType, null, false, null, EmptyList.INSTANCE, null, data);
    }
}
