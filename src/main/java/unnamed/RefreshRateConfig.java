package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

/**
 * The display's frame period, which the engine paces its frames by.
 */
public final class RefreshRateConfig {
    public final FlutterJNI flutterJNI;
    public long refreshPeriodNanos = -1;

    public RefreshRateConfig(FlutterJNI flutterJNI) {
        this.flutterJNI = flutterJNI;
    }
}
