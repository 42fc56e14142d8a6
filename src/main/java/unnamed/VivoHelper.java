package unnamed;

import android.content.Context;

/**
 * Vivo's open id service. Reading it needs the vendor's id provider, which a phone without it
 * lacks; the id is then unavailable (null).
 */
public final class VivoHelper implements VendorHelper {
    @Override
    public String getOpenId(Context context) {
        return null;
    }
}
