package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The system notification manager of a context, and the shared side-channel manager that
 * notifications flagged for the side channel are queued to.
 */
public final class NotificationHelper {
    public static final Object sideChannelLock = new Object();
    public static SideChannelManager sideChannelManager;

    public final Context context;
    public final NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
