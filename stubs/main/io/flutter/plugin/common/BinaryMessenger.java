package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter embedding's BinaryMessenger: the project's own messenger
 * (unnamed.BinaryMessenger) under the name the Pigeon files import.
 */
public interface BinaryMessenger extends unnamed.BinaryMessenger {
}
