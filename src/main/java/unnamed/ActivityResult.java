/*
 * Carries a result code and an optional Intent through a Parcel, so the result can be kept in a
 * bundle; writeToParcel and CREATOR must read and write the fields in the same order.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An activity's result code and data, kept across a restart in a bundle.
 */
public final class ActivityResult implements Parcelable {
    public static final Parcelable.Creator<ActivityResult> CREATOR = new Parcelable.Creator<ActivityResult>() {
        @Override
        public ActivityResult createFromParcel(Parcel parcel) {
            int resultCode = parcel.readInt();
            // A flag of 0 means no intent was written, so nothing more is read; any other value
            // means an Intent follows and is read.
            Intent data = parcel.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(parcel);
            return new ActivityResult(resultCode, data);
        }

        @Override
        public ActivityResult[] newArray(int size) {
            return new ActivityResult[size];
        }
    };

    public final int resultCode;
    public final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(resultCode);
        // The presence flag (1 with data, 0 without) goes before the intent so the reader knows
        // whether to parse one; a null data comes back as null.
        parcel.writeInt(data == null ? 0 : 1);
        if (data != null) {
            data.writeToParcel(parcel, flags);
        }
    }
}
