package unnamed;

import android.content.Context;

/**
 * The protobuf-lite schema part that MessageSchema is built with, and Xiaomi's (Redmi, Meitu,
 * Black Shark) open id service: without the vendor's id provider on the phone the id is
 * unavailable (null).
 */
public final class SchemaFactory implements VendorHelper {
    @Override
    public String getOpenId(Context context) {
        return null;
    }
}
