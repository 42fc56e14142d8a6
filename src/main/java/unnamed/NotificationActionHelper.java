/*
 * Marks a notification action as runnable without requiring device authentication.
 */
package unnamed;

import android.app.Notification;

public abstract class NotificationActionHelper {
    public static void disableAuthentication(Notification.Action.Builder builder) {
        builder.setAuthenticationRequired(false);
    }
}
