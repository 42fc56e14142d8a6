package unnamed;

import android.content.Context;

/**
 * Lenovo's (ZUK) open id service, with the two flags its creator clears. Without the vendor's id
 * service on the phone the id is unavailable (null).
 */
public final class LenovoHelper implements VendorHelper {
    public boolean firstFlag;
    public boolean secondFlag;

    @Override
    public String getOpenId(Context context) {
        return null;
    }
}
