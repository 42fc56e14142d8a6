package io.flutter.embedding.engine.renderer;

/**
 * Stand-in for the Flutter engine's renderer under the shrunk name the project's code uses; the
 * renderer itself is FlutterRenderer, which extends it.
 */
public class e {
}
