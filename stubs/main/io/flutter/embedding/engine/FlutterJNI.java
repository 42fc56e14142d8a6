package io.flutter.embedding.engine;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.HashSet;

import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;
import unnamed.EngineLifecycle;

/**
 * Stand-in for the Flutter engine's native side (FlutterJNI). It calls nothing native: what the
 * engine would hand to the Dart program goes to {@link #dartSide}, the Dart-side stand-in that a
 * console or a test sets, and what that side sends comes in through handlePlatformMessage and
 * handlePlatformMessageResponse.
 */
public class FlutterJNI {
    /** The Dart program's end of the platform channels. */
    public interface DartSide {
        /** replyId is 0 when the sender expects no reply. */
        void onPlatformMessage(String channel, ByteBuffer message, int replyId);

        void onPlatformMessageResponse(int replyId, ByteBuffer reply);
    }

    /** The platform's end: the engine's messenger. */
    public interface PlatformMessageHandler {
        void handleMessageFromDart(String channel, ByteBuffer message, int replyId);

        void handlePlatformMessageResponse(int replyId, ByteBuffer reply);
    }

    /** Engine-wide hook, as the native library is process-wide. */
    public static volatile DartSide dartSide;

    private PlatformMessageHandler platformMessageHandler;
    private final HashSet<EngineLifecycle> engineLifecycleListeners = new HashSet<>();

    public void addEngineLifecycleListener(EngineLifecycle listener) {
        engineLifecycleListeners.add(listener);
    }

    public void removeEngineLifecycleListener(EngineLifecycle listener) {
        engineLifecycleListeners.remove(listener);
    }

    private final HashSet<FlutterUiDisplayListener> uiDisplayListeners = new HashSet<>();

    public void addIsDisplayingFlutterUiListener(FlutterUiDisplayListener listener) {
        uiDisplayListeners.add(listener);
    }

    public void removeIsDisplayingFlutterUiListener(FlutterUiDisplayListener listener) {
        uiDisplayListeners.remove(listener);
    }

    /** The Dart side drew its first frame. */
    public void onFirstFrame() {
        for (FlutterUiDisplayListener listener : new HashSet<>(uiDisplayListeners)) {
            listener.onUiDisplayed();
        }
    }

    /** The Dart side is about to restart (a console's hot restart). */
    public void onPreEngineRestart() {
        for (EngineLifecycle listener : new HashSet<>(engineLifecycleListeners)) {
            listener.disposeResource();
        }
    }

    public void setPlatformMessageHandler(PlatformMessageHandler handler) {
        this.platformMessageHandler = handler;
    }

    public void dispatchPlatformMessage(String channel, ByteBuffer message, int position, int replyId) {
        DartSide side = dartSide;
        if (side != null) {
            side.onPlatformMessage(channel, message, replyId);
        } else if (replyId != 0) {
            // No Dart program runs: the sender gets the empty reply an unhandled channel gets.
            handlePlatformMessageResponse(replyId, null);
        }
    }

    public void invokePlatformMessageResponseCallback(int replyId, ByteBuffer reply, int position) {
        DartSide side = dartSide;
        if (side != null) {
            side.onPlatformMessageResponse(replyId, reply);
        }
    }

    public void invokePlatformMessageEmptyResponseCallback(int replyId) {
        invokePlatformMessageResponseCallback(replyId, null, 0);
    }

    /** A message from the Dart side. */
    public void handlePlatformMessage(String channel, ByteBuffer message, int replyId) {
        PlatformMessageHandler handler = platformMessageHandler;
        if (handler != null) {
            handler.handleMessageFromDart(channel, message, replyId);
        } else {
            invokePlatformMessageEmptyResponseCallback(replyId);
        }
    }

    /** The Dart side's reply to a message sent from this side. */
    public void handlePlatformMessageResponse(int replyId, ByteBuffer reply) {
        PlatformMessageHandler handler = platformMessageHandler;
        if (handler != null) {
            handler.handlePlatformMessageResponse(replyId, reply);
        }
    }

    /** The display's refresh rate, which the engine would pace frames by. */
    public float refreshRateFPS = 60.0f;

    public void setRefreshRateFPS(float refreshRateFPS) {
        this.refreshRateFPS = refreshRateFPS;
    }

    /** The display's size in pixels and its density, which the engine would lay out by. */
    public float displayWidth;
    public float displayHeight;
    public float displayDensity;

    public void updateDisplayMetrics(int displayId, float width, float height, float density) {
        this.displayWidth = width;
        this.displayHeight = height;
        this.displayDensity = density;
    }

    /** Writes to the engine's log. */
    public static void a(String message) {
        Log.i("flutter", message);
    }

    /** Sizes an image texture; there are no native textures here. */
    public static void b(long textureId, int width, int height) {
    }
}
