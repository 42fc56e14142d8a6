package unnamed;

import android.os.IBinder;

/** A bound OpenID service (interface com.heytap.openid.IOpenID), reached through its binder. */
public final class OpenIdServiceProxy {
    public final IBinder remote;

    public OpenIdServiceProxy(IBinder remote) {
        this.remote = remote;
    }
}
