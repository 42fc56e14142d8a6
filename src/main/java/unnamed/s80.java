/*
 * buildNotification copies the public fields into a Notification.Builder. The notification field
 * itself is never returned; it carries the small icon, the timestamp taken at construction and the
 * flags that addFlag accumulates.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Notification builder: the callers set its fields and flags, then build one notification on the
 * given channel.
 */
public final class s80 {
    /** Longest title or text kept; longer text is cut. */
    private static final int MAX_CHAR_SEQUENCE_LENGTH = 5120;

    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public CharSequence title;
    public CharSequence text;
    public PendingIntent clickIntent;
    public String category;
    public int priority;
    public int progressMax;
    public int progressValue;
    public boolean progressIndeterminate;

    public s80(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        this.notification.when = System.currentTimeMillis();
    }

    /**
     * Returns text cut to its first 5120 characters. buildNotification does not call it, so
     * callers apply it before setting title or text.
     */
    public static CharSequence limitLength(CharSequence text) {
        if (text != null && text.length() > MAX_CHAR_SEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHAR_SEQUENCE_LENGTH);
        }
        return text;
    }

    public void addFlag(int flag) {
        notification.flags |= flag;
    }

    @SuppressWarnings("deprecation")
    public Notification buildNotification() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(clickIntent)
                .setCategory(category)
                .setPriority(priority)
                .setWhen(notification.when)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setProgress(progressMax, progressValue, progressIndeterminate);
        Notification built = builder.build();
        // The builder maps only the ongoing and only-alert-once bits, so every other flag added
        // through addFlag is ORed onto the built notification here.
        built.flags |= notification.flags;
        return built;
    }
}
