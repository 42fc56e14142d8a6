package unnamed;

import android.app.PendingIntent;

/**
 * The outcome of connecting to a service: a status code (0 is success), the intent that resolves a
 * failure when there is one, and a message.
 */
public final class Event {
    public static final Event SUCCESS = new Event(0, null, null);

    public final int statusCode;
    public final PendingIntent resolution;
    public final String message;

    public Event(int statusCode, PendingIntent resolution, String message) {
        this.statusCode = statusCode;
        this.resolution = resolution;
        this.message = message;
    }
}
