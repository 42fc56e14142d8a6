package io.flutter.plugins;

import unnamed.Engine;

/**
 * Stand-in for the Flutter tool's generated plugin registrant: the app's Android side uses no
 * Flutter plugin packages, so there is nothing to register.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(Engine engine) {
    }
}
