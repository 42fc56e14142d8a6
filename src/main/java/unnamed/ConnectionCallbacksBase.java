package unnamed;

import android.os.Bundle;

/**
 * A connection outcome to deliver to a Play services client: status 0 is success, any other
 * status a failure with its resolution extras.
 */
public abstract class ConnectionCallbacksBase {
    public final com.google.android.gms.common.internal.a client;
    public final int statusCode;
    public final Bundle resolution;

    public ConnectionCallbacksBase(com.google.android.gms.common.internal.a client, int statusCode, Bundle resolution) {
        this.client = client;
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public abstract boolean onSuccess();

    public abstract void onFailure(Event result);
}
