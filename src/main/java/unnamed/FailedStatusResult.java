/*
 * A StatusException built from a Status, adding no behavior of its own.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class FailedStatusResult extends StatusException {
    public FailedStatusResult(Status statusCode) {
        super(statusCode);
    }
}
