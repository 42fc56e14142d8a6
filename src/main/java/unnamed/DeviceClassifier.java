/*
 * Chooses which connection targets to offer from a connection type and an optional camera name.
 * The name is lowercased and split on runs of non-alphanumeric characters, and blank pieces are
 * dropped. The tokens are then scanned for the first one that names a "z" model. The first lookup
 * joins two tokens, and if that fails only the part after "z" is used. If the model found is
 * single-target, the result narrows to one target, chosen by the connection type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DeviceClassifier {
    /**
     * Both targets together, returned whenever no single-target model was recognised.
     */
    public static final List defaultDevices = Lists.listOf(new ConnectionOptions[]{ConnectionOptions.SmartDevice, ConnectionOptions.Computer});
    /**
     * Keyed by the text after "z", with both spelled and numeric variants: "6iii" and "63" both
     * map to Z6III.
     */
    public static final Map modelsByPrefix;
    /**
     * Keys join the text after "z" and the next token with "|", for names whose variant is a
     * separate word, e.g. "z6 iii" gives "6|iii".
     */
    public static final Map modelsByPrefixPair;

    static {
        Map mapOf;
        Map mapOf2;
        mapOf = MapBuilders.mapOfPairs(new IndexPair("9", CameraModel.Z9), new IndexPair("8", CameraModel.Z8), new IndexPair("r", CameraModel.ZR), new IndexPair("f", CameraModel.ZF), new IndexPair("6iii", CameraModel.Z6III), new IndexPair("63", CameraModel.Z6III), new IndexPair("5ii", CameraModel.Z5II), new IndexPair("52", CameraModel.Z5II), new IndexPair("50ii", CameraModel.Z50II), new IndexPair("502", CameraModel.Z50II), new IndexPair("7ii", CameraModel.Z7II), new IndexPair("72", CameraModel.Z7II), new IndexPair("6ii", CameraModel.Z6II), new IndexPair("62", CameraModel.Z6II), new IndexPair("7", CameraModel.Z7), new IndexPair("6", CameraModel.Z6), new IndexPair("5", CameraModel.Z5), new IndexPair("fc", CameraModel.ZFC), new IndexPair("50", CameraModel.Z50), new IndexPair("30", CameraModel.Z30));
        modelsByPrefix = mapOf;
        mapOf2 = MapBuilders.mapOfPairs(new IndexPair("6|iii", CameraModel.Z6III), new IndexPair("6|3", CameraModel.Z6III), new IndexPair("5|ii", CameraModel.Z5II), new IndexPair("5|2", CameraModel.Z5II), new IndexPair("50|ii", CameraModel.Z50II), new IndexPair("50|2", CameraModel.Z50II), new IndexPair("7|ii", CameraModel.Z7II), new IndexPair("7|2", CameraModel.Z7II), new IndexPair("6|ii", CameraModel.Z6II), new IndexPair("6|2", CameraModel.Z6II));
        modelsByPrefixPair = mapOf2;
    }

    /**
     * Example: "Nikon Z 6_2" lowercases to "nikon z 6_2" and splits to ["nikon","z","6","2"]. At
     * index 1 the token is "z", the prefix is "6" and the suffix is "2", so the key "6|2" gives
     * Z6II.
     */
    public static List<ConnectionOptions> resolveDevices(ConnectionType type, String str) {
        List split = null;
        ConnectionType usb = ConnectionType.Usb;
        ConnectionOptions smartDevice = ConnectionOptions.SmartDevice;
        // USB returns before the name is parsed, so the name plays no part in that case.
        if (type == usb) {
            return Lists.singletonList(smartDevice);
        }
        if (str != null) {
            String item = str.toLowerCase(Locale.ROOT);
            Pattern nativePattern = Pattern.compile("[^a-z0-9]+");
            StringUtils.requireNonNegativeLimit(0);
            Matcher matcher = nativePattern.matcher(item);
            Iterable list4;
            // With no separator at all, the whole lowercased name is the only token.
            if (!matcher.find()) {
                list4 = Lists.singletonList(item.toString());
            } else {
                ArrayList result = new ArrayList(10);
                int start = 0;
                do {
                    // A leading or repeated separator yields empty pieces, e.g. "-z6" gives ["",
                    // "z6"]; the blank filter below removes them.
                    result.add(item.subSequence(start, matcher.start()).toString());
                    start = matcher.end();
                } while (matcher.find());
                result.add(item.subSequence(start, item.length()).toString());
                list4 = result;
            }
            ArrayList filtered = new ArrayList();
            for (Object item2 : list4) {
                String str2 = (String) item2;
                if (!StringUtils.isBlank(str2)) {
                    filtered.add(item2);
                }
            }
            split = filtered;
        }
        // A null name gives no tokens, so no model is found and singleTarget stays false.
        List tokens = split == null ? EmptyList.INSTANCE : split;
        int size = tokens.size();
        int index = 0;
        CameraModel model;
        while (true) {
            if (index >= size) {
                model = null;
                break;
            }
            String token = (String) tokens.get(index);
            // A model is written either as "z" followed by its number, or with the number glued to the "z".
            candidate:
            {
                int next;
                String prefix;
                int suffixIndex;
                // A lone "z" followed by another token takes that token as the prefix; a "z" as
                // the last token falls through to the glued case with an empty prefix, which
                // matches nothing.
                if (Checks.areEqual(token, "z") && (next = index + 1) < tokens.size()) {
                    prefix = (String) tokens.get(next);
                    suffixIndex = index + 2;
                } else {
                    if (!StringDecoder.startsWith(token, "z", false)) {
                        break candidate;
                    }
                    prefix = StringUtils.drop(1, token);
                    suffixIndex = index + 1;
                }
                // Past the end of the list the suffix is null, so the pair key becomes e.g.
                // "6|null" and only the single-prefix lookup can match.
                String suffix = (String) CollectionUtils.getOrNull(tokens, suffixIndex);
                model = (CameraModel) modelsByPrefixPair.get(prefix + '|' + suffix);
                if (model == null) {
                    // Example: ["z5","0"] finds no "5|0" pair, and the digit suffix blocks Z5, so
                    // the result is null. ["z6","s"] still gives Z6.
                    if (suffix != null && suffix.length() == 1) {
                        Character character = null;
                        if (suffix.length() != 0) {
                            character = Character.valueOf(suffix.charAt(0));
                        }
                        // A single trailing digit belongs to another model, so the bare prefix must not match.
                        model = character != null && Character.isDigit(character.charValue()) ? null : (CameraModel) modelsByPrefix.get(prefix);
                    } else {
                        model = (CameraModel) modelsByPrefix.get(prefix);
                    }
                }
                // When a token matches nothing, scanning goes on, so the first recognised token
                // decides the model.
                if (model != null) {
                    break;
                }
            }
            index++;
        }
        boolean singleTarget = model != null && model.singleTarget;
        // The cases follow ConnectionType's declaration order, so reordering its constants changes
        // which targets each type gets.
        switch (type.ordinal()) {
            case 0:
                return Lists.singletonList(smartDevice);
            case 1:
            case 2:
                // Types 1 and 2 narrow to Computer for a single-target model; type 3 below narrows
                // to the smart device instead.
                if (singleTarget) {
                    return Lists.singletonList(ConnectionOptions.Computer);
                }
                return defaultDevices;
            case 3:
                if (singleTarget) {
                    return Lists.singletonList(smartDevice);
                }
                return defaultDevices;
            default:
                // Reached only for an ordinal above 3.
                Logger2.unreachable();
                return null;
        }
    }
}
