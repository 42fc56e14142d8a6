/*
 * Builds one engine and wires its pieces in order: the FlutterJNI native side, a DartMessenger
 * installed as the handler of platform messages, the renderer, and a disposer registered as engine
 * lifecycle listener. It keeps the frame rate in step with the display through a display listener
 * and opens the system channels with local handlers. destroy tells each EngineLifecycle in
 * disposables to start() its shutdown, then undoes the registrations the constructor made.
 */
package unnamed;

import android.content.Context;
import android.hardware.display.DisplayManager;

import java.util.HashSet;
import java.util.function.Consumer;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugin.common.BasicMessageChannel;

/**
 * The engine a host activity runs: its native side (FlutterJNI), the messenger to the Dart side
 * and the stores that go away when the Dart side restarts.
 */
public class Engine {
    /** Holds the callback the Dart side registered; cleared when it restarts. */
    public static final class CallbackHolder {
        public Object callback;
    }

    public final Context context;
    public final FlutterJNI flutterJNI;
    public final DartMessenger dartExecutor;
    public final FlutterRenderer renderer;
    public final HashSet<EngineLifecycle> disposables = new HashSet<>();
    public final SessionStore sessionStore = new SessionStore();
    public final ChannelStore channelStore = new ChannelStore();
    public final CallbackHolder callbackHolder = new CallbackHolder();
    public final EngineDisposer disposer;
    public final RefreshRateConfig refreshRate;
    public final DisplayRefreshListener displayListener;
    public final RestorationManager restorationChannel;

    public Engine(Context context) {
        this.context = context;
        this.flutterJNI = new FlutterJNI();
        this.dartExecutor = new DartMessenger(this.flutterJNI);
        // From here on, messages from the native side are delivered to dartExecutor, which every
        // channel below registers on.
        this.flutterJNI.setPlatformMessageHandler(this.dartExecutor);
        this.renderer = new FlutterRenderer(this.flutterJNI);
        this.disposer = new EngineDisposer(this);
        this.flutterJNI.addEngineLifecycleListener(this.disposer);
        // The frame period follows the default display's refresh rate.
        this.refreshRate = new RefreshRateConfig(this.flutterJNI);
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        this.displayListener = new DisplayRefreshListener(this.refreshRate, displayManager);
        // A null handler runs the listener's callbacks on the calling thread's looper.
        displayManager.registerDisplayListener(this.displayListener, null);
        // Calls the listener once by hand for the default display (id 0), so the refresh rate is
        // set before any display change arrives.
        this.displayListener.onDisplayChanged(0);
        // The system channels.
        this.restorationChannel = new RestorationManager(this.dartExecutor, false);
        new HostChannelHandler(this.dartExecutor, context.getPackageManager());
        new HostChannelHandler(this.dartExecutor);
        new DeviceServiceHelper(this.dartExecutor);
        new PlatformChannelHandler((ChannelMessenger) this.dartExecutor);
        // The mouse cursor's delegate has no view: the engine's view is not rebuilt.
        PlatformChannelHandler mouseCursor = new PlatformChannelHandler(this.dartExecutor);
        mouseCursor.delegate = new PlatformChannelHandler(27, new MessageBridge(null, mouseCursor));
        new ChannelBundle(this.dartExecutor, "flutter/localization", MethodCodecs.standard, 14, false)
                .setMethodCallHandler(new PlatformChannelHandler(22, new MessageBridge(null, new PlatformChannelHandler(23, new LocaleResources(context)))));
        // No accessibility bridge either: every accessibility message is answered with null.
        PlatformChannelHandler accessibility = new PlatformChannelHandler(28, new ChannelBundle(this.dartExecutor, "flutter/accessibility", MethodCodecs.standard, 14, false));
        // Incoming messages on flutter/accessibility, decoded with the standard message codec, go
        // to the accessibility handler with reply::reply as the way back.
        new BasicMessageChannel<Object>(this.dartExecutor, "flutter/accessibility", StandardMessageCodec.INSTANCE)
                .setMessageHandler((message, reply) -> accessibility.onMessage(message, new MessageBridge((Consumer<Object>) reply::reply, null)));
    }

    public final DartMessenger getDartExecutor() {
        return this.dartExecutor;
    }

    public void destroy() {
        // Iterates a copy, so a lifecycle that removes itself from disposables during start()
        // cannot break the loop.
        for (EngineLifecycle lifecycle : new HashSet<>(this.disposables)) {
            lifecycle.start();
        }
        // Reverses the constructor's registrations; after the last step, no more platform messages
        // reach dartExecutor.
        this.displayListener.displayManager.unregisterDisplayListener(this.displayListener);
        this.flutterJNI.removeEngineLifecycleListener(this.disposer);
        this.flutterJNI.setPlatformMessageHandler(null);
    }
}
