package io.flutter.embedding.engine.renderer;

import io.flutter.embedding.engine.FlutterJNI;

/**
 * Stand-in for the Flutter engine's renderer (FlutterRenderer): there is no native renderer, so
 * the Flutter UI shows once the engine's FlutterJNI reports its first frame.
 */
public class FlutterRenderer extends e {
    public final FlutterJNI flutterJNI;
    public boolean isDisplayingFlutterUi;

    public FlutterRenderer(FlutterJNI flutterJNI) {
        this.flutterJNI = flutterJNI;
        flutterJNI.addIsDisplayingFlutterUiListener(() -> isDisplayingFlutterUi = true);
    }
}
