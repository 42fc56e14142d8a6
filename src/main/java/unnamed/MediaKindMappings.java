package unnamed;

/**
 * The switch cases of a MediaKind by ordinal: 1 image, 2 video, 3 other.
 */
public final class MediaKindMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[MediaKind.values().length];

    static {
        $EnumSwitchMapping$0[MediaKind.Image.ordinal()] = 1;
        $EnumSwitchMapping$0[MediaKind.Video.ordinal()] = 2;
        $EnumSwitchMapping$0[MediaKind.Other.ordinal()] = 3;
    }

    private MediaKindMappings() {
    }
}
