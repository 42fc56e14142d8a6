/*
 * Builds, once at class load, a single HostChannelHandler that maps seven classes to their encoder
 * singletons, and publishes it as codecsByType.
 */
package unnamed;

import java.util.HashMap;

public abstract class CodecRegistry {
    public static final HostChannelHandler codecsByType;

    static {
        HashMap channelMap = new HashMap();
        HashMap defaultValues = new HashMap();
        // Each class key maps to one encoder; a repeated key would replace the earlier entry.
        channelMap.put(CodecRegistry.class, CodecRegistryEncoder.INSTANCE);
        defaultValues.remove(CodecRegistry.class);
        channelMap.put(MessageType.class, MetricsEventEncoder.INSTANCE);
        defaultValues.remove(MessageType.class);
        channelMap.put(Interval.class, TimeRangeEncoder.INSTANCE);
        defaultValues.remove(Interval.class);
        channelMap.put(ExceptionInfo.class, ExceptionInfoEncoder.INSTANCE);
        defaultValues.remove(ExceptionInfo.class);
        channelMap.put(ApplicationExitInfo.class, ApplicationExitInfoEncoder.INSTANCE);
        defaultValues.remove(ApplicationExitInfo.class);
        channelMap.put(ProcessInfo.class, ProcessInfoEncoder.INSTANCE);
        defaultValues.remove(ProcessInfo.class);
        channelMap.put(CacheStats.class, CacheStatsEncoder.INSTANCE);
        defaultValues.remove(CacheStats.class);

        // The handler receives fresh copies of both maps, so later changes to the local maps
        // cannot reach it.
        codecsByType = new HostChannelHandler( new HashMap(channelMap), 1, new HashMap(defaultValues));
    }
}
