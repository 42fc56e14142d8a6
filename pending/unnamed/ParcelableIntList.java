/*
 * Holds an int code and a list, and writes them into a header-framed parcel block. writeToParcel
 * writes code as field 1 after writeTwoShorts, writes items as field 2, then calls writeSize with
 * the header position to close the block.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class ParcelableIntList extends AbstractParcelable {
    public static final Parcelable.Creator<ParcelableIntList> CREATOR = new ListCreator(3);
    public final int code;
    public List items;

    public ParcelableIntList(List list, int code) {
        this.code = code;
        this.items = list;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int pos1 = CommonUtils.writeHeader(out, 20293);
        CommonUtils.writeTwoShorts(out, 1, 4);
        out.writeInt(code);
        CommonUtils.writeParcelableList(out, 2, items);
        CommonUtils.writeSize(out, pos1);
    }
}
