/*
 * Holds a shared instance and a fixed list of fifteen integers: 18, 2000 and 64, followed by
 * twelve 256s.
 */
package unnamed;

import java.util.List;

public final class BufferSizeConfig {
    public static final BufferSizeConfig INSTANCE;
    public static final List DEFAULT_SIZES;

    static {
        INSTANCE = new BufferSizeConfig();
        DEFAULT_SIZES = Lists.listOf(new Integer[]{18, 2000, 64, 256, 256, 256, 256, 256, 256, 256, 256, 256, 256, 256, 256});
    }
}
