package unnamed;

import android.content.Context;

/**
 * OPPO's (OnePlus, realme) open id service; enabled is whether it answered before. Without the
 * vendor's id service on the phone the id is unavailable (null).
 */
public final class OppoHelper implements VendorHelper {
    public boolean enabled;

    @Override
    public String getOpenId(Context context) {
        return null;
    }
}
