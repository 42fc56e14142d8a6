package io.flutter.embedding.engine.renderer;

/**
 * Stand-in for the Flutter engine's FlutterUiDisplayListener: told when the first frame shows.
 */
public interface FlutterUiDisplayListener {
    void onUiDisplayed();
}
