package unnamed;

import android.content.Context;

/**
 * A phone maker's way to the device's open anonymous id, as CommonUtils2.getVendorHelper picks it
 * by brand.
 */
public interface VendorHelper {
    /** The id, or null when the maker's service gives none. */
    String getOpenId(Context context);
}
