/*
 * Builds a notification action from a title and a PendingIntent, with a fixed drawable icon and an
 * empty extras Bundle; the title passes through TextFormatter.format.
 */
package unnamed;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import com.brirovik.zconsole.official.R;

public final class NotificationAction {

    public boolean allowGeneratedReplies;

    public final CharSequence title;

    public final PendingIntent actionIntent;

    public final Bundle extras;

    public IconCompat icon;

    public int iconResId;

    public NotificationAction(String title, PendingIntent pendingIntent) {
        IconCompat icon = IconCompat.createWithResource(R.drawable.common_full_open_on_phone);
        Bundle bundle = new Bundle();
        allowGeneratedReplies = true;
        this.icon = icon;
        if (icon != null) {
            int i = icon.mType;
            // mType -1 means the IconCompat wraps a platform Icon, whose own type is read instead;
            // only a resource icon (type 2) has a resource id to record, otherwise iconResId stays
            // 0.
            if ((i == -1 ? ((Icon) icon.mObj1).getType() : i) == 2) {
                this.iconResId = icon.getResId();
            }
        }
        this.title = TextFormatter.format(title);
        this.actionIntent = pendingIntent;
        this.extras = bundle;
        allowGeneratedReplies = true;
    }
}
