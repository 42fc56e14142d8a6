/*
 * Routes binary messages both ways between Java handlers and the Dart side. An outgoing send
 * stores its callback under a fresh reply id, which handlePlatformMessageResponse later removes
 * and runs. An incoming message is posted to platformQueue, where invokeHandler finds the
 * channel's handler and answers the Dart side at most once. The handlers map, pendingReplies and
 * the id counter are touched only while holding this object's monitor.
 */
package unnamed;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import io.flutter.embedding.engine.FlutterJNI;

/**
 * The engine's messenger: sends messages to the Dart side through FlutterJNI, keeps the reply
 * callbacks by id until the answers come back, and hands the Dart side's messages to the handler
 * registered for their channel on the platform thread (platformQueue, the main looper).
 */
public final class DartMessenger implements io.flutter.plugin.common.BinaryMessenger, EngineExecutor,
        FlutterJNI.PlatformMessageHandler {
    public final FlutterJNI flutterJNI;
    public final HashMap<String, BinaryMessageHandler> handlers = new HashMap<>();
    public final HashMap<Integer, BinaryReplyHandler> pendingReplies = new HashMap<>();
    /**
     * Starts at 1 because reply id 0 marks a send that has no callback.
     */
    public int nextReplyId = 1;
    public final RequestQueue platformQueue = new MainThreadExecutor();

    public DartMessenger(FlutterJNI flutterJNI) {
        this.flutterJNI = flutterJNI;
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReplyHandler callback) {
        int replyId = 0;
        if (callback != null) {
            synchronized (this) {
                replyId = nextReplyId++;
                pendingReplies.put(replyId, callback);
            }
        }
        // The buffer's position is sent as the message size, so the written bytes must end at it;
        // a null message sends size 0.
        flutterJNI.dispatchPlatformMessage(channel, message, message == null ? 0 : message.position(), replyId);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler, Object taskQueue) {
        synchronized (this) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }
    }

    @Override
    public void handleMessageFromDart(String channel, ByteBuffer message, int replyId) {
        platformQueue.execute(() -> invokeHandler(channel, message, replyId));
    }

    private void invokeHandler(String channel, ByteBuffer message, int replyId) {
        BinaryMessageHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        // With no handler registered, the Dart side still gets an empty reply for replyId.
        if (handler == null) {
            flutterJNI.invokePlatformMessageEmptyResponseCallback(replyId);
            return;
        }
        AtomicBoolean done = new AtomicBoolean(false);
        try {
            handler.onMessage(message, reply -> {
                // getAndSet lets only the first reply through; a second reply throws.
                if (done.getAndSet(true)) {
                    throw new IllegalStateException("Reply already submitted");
                }
                if (reply == null) {
                    flutterJNI.invokePlatformMessageEmptyResponseCallback(replyId);
                } else {
                    flutterJNI.invokePlatformMessageResponseCallback(replyId, reply, reply.position());
                }
            });
        } catch (RuntimeException e) {
            Log.e("DartMessenger", "Uncaught exception in binary message listener", e);
            // If the handler threw before replying, an empty reply is sent; a reply that was
            // already sent is not repeated.
            if (!done.getAndSet(true)) {
                flutterJNI.invokePlatformMessageEmptyResponseCallback(replyId);
            }
        }
    }

    @Override
    public void handlePlatformMessageResponse(int replyId, ByteBuffer reply) {
        BinaryReplyHandler callback;
        synchronized (this) {
            // remove runs each callback at most once; an unknown or repeated id finds null and is
            // ignored.
            callback = pendingReplies.remove(replyId);
        }
        if (callback != null) {
            callback.reply(reply);
        }
    }
}
