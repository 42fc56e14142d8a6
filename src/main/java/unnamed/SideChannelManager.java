/*
 * Posts notifications off the caller's thread: the constructor starts a dedicated HandlerThread
 * and a Handler on its looper, and handleMessage shows each SideChannelTask through
 * NotificationManager.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Posts queued side-channel notifications on its own thread. Message 0 carries one
 * {@link SideChannelTask}.
 */
public final class SideChannelManager implements Handler.Callback {
    public final Context context;
    public final HandlerThread thread;
    public final Handler handler;

    public SideChannelManager(Context context) {
        this.context = context;
        this.thread = new HandlerThread("NotificationManagerCompat");
        // The thread is started before getLooper because getLooper returns null until the thread
        // is alive.
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper(), this);
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what != 0) {
            // Returning false leaves any other message code to other handling.
            return false;
        }
        SideChannelTask task = (SideChannelTask) message.obj;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A later task with the same tag and id replaces the notification already shown.
        manager.notify(task.tag, task.id, task.notification);
        return true;
    }
}
