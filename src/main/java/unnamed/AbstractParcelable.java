package unnamed;

import android.os.Parcelable;

/**
 * A parcelable in the safe-parcel form: a header and a size, then numbered fields, each with its
 * own size (CommonUtils writes them, ParcelReader reads them back).
 */
public abstract class AbstractParcelable implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
