package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads back the safe-parcel forms that its parcelables write; kind 12 makes ParcelableStatus.
 * Fields it does not know are skipped, and a field missing from the parcel keeps its zero value.
 */
public final class ListCreator implements Parcelable.Creator<ParcelableStatus> {
    public final int kind;

    public ListCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final ParcelableStatus createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int statusCode = 0;
        boolean primaryFlag = false;
        boolean secondaryFlag = false;
        int firstValue = 0;
        int secondValue = 0;
        while (parcel.dataPosition() < end) {
            // The field number sits in the low 16 bits of each field's header.
            int header = parcel.readInt();
            switch (header & 65535) {
                case 1:
                    statusCode = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    primaryFlag = ParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    secondaryFlag = ParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    firstValue = ParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    secondValue = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
            }
        }
        ParcelReader.enforceFullyRead(parcel, end);
        return new ParcelableStatus(statusCode, primaryFlag, secondaryFlag, firstValue, secondValue);
    }

    @Override
    public final ParcelableStatus[] newArray(int size) {
        return new ParcelableStatus[size];
    }
}
