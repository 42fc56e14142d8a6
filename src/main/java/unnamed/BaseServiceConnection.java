/*
 * Abstract type that joins ConnectionListener with Android's ServiceConnection and adds no
 * members.
 */
package unnamed;

import android.content.ServiceConnection;

public abstract class BaseServiceConnection implements ConnectionListener, ServiceConnection {
}
