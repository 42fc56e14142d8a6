package unnamed;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * A method channel: calls methods by name on one channel of a messenger, their arguments and
 * results encoded with a method codec, and hands the calls that arrive to its handler. Kind 0 is
 * the keyboard's manager instead, holding its key handlers in items.
 */
public final class Cache {
    /** Handles the method calls that arrive on a channel; answers each through result. */
    public interface Handler {
        void onMethodCall(String method, Object arguments, ListenerType result);
    }

    public final BinaryMessenger2 messenger;
    public final String name;
    public final CodecProvider codec;
    public final int kind;
    public Object items;
    public Object context;
    public Object runtime;
    public Object encoding;
    public Object transformer;
    /** The creation-context factory of the transport's backends: the application context and the wall and uptime clocks. */
    public Object appContext;
    public Object wallClock;
    public Object monotonicClock;

    public Cache(KeyHandler[] handlers) {
        this(null, null, null, 0, false);
        this.items = handlers;
    }

    public Cache(BinaryMessenger2 messenger, String name, CodecProvider codec, int kind, boolean unused) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.kind = kind;
    }

    /** Kind 30, a telemetry transport factory: the encodings its destination takes, its context. */
    public Cache(java.util.Set<EncodingName> encodings, DeliveryContext context, DeliveryRuntime runtime) {
        this(null, null, null, 30, false);
        this.items = encodings;
        this.context = context;
        this.runtime = runtime;
    }

    /** Kind 31, a telemetry transport: sends its events to context through runtime. */
    public Cache(DeliveryContext context, EncodingName encoding, MessageTransformer transformer, DeliveryRuntime runtime) {
        this(null, null, null, 31, false);
        this.context = context;
        this.encoding = encoding;
        this.transformer = transformer;
        this.runtime = runtime;
    }

    /** Kind 31: sends event. */
    public void send(Object event) {
        ((DeliveryRuntime) runtime).send((DeliveryContext) context, (EncodingName) encoding, event);
    }

    /** A window layout callback: hands the activity's layout to the observer in items. */
    public void dispatch(android.app.Activity activity, DisplayFeatureSnapshot layout) {
        ((LayoutObserver) items).accept(layout);
    }

    /** result may be null when no answer is wanted. */
    public void invokeMethod(String method, Object arguments, ListenerType result) {
        messenger.send(name, codec.encodeMethodCall(method, arguments), result == null ? null : reply -> {
            if (reply == null) {
                result.notImplemented();
                return;
            }
            try {
                codec.decodeEnvelope(reply, result);
            } catch (RuntimeException e) {
                result.error("error", e.getMessage(), null);
            }
        });
    }

    /** Hands each call that arrives to handler as a method call (a ConsoleHelper) and its answer. */
    public void setMethodCallHandler(EventCallback handler) {
        setHandler(handler == null ? null : (Handler) (method, arguments, result) -> handler.onEvent(new ConsoleHelper(method, arguments), result));
    }

    /** A null handler unregisters the channel. */
    public void setHandler(Handler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            try {
                Map.Entry<String, Object> call = codec.decodeMethodCall(message);
                handler.onMethodCall(call.getKey(), call.getValue(), new ListenerType() {
                    @Override
                    public void success(Object result) {
                        reply.reply(codec.encodeSuccessEnvelope(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), Log.getStackTraceString(e)));
            }
        });
    }
}
