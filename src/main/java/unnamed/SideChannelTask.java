package unnamed;

import android.app.Notification;

/**
 * One notification queued to the side channel for a package. The callers post it under the
 * transfer notification's id.
 */
public final class SideChannelTask {
    public final String packageName;
    public final int id;
    public final String tag;
    public final Notification notification;

    public SideChannelTask(String packageName, Notification notification) {
        this.packageName = packageName;
        this.id = 24019;
        this.tag = null;
        this.notification = notification;
    }
}
