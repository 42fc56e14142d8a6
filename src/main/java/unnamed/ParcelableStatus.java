/*
 * Parcelable that holds a status code, two boolean flags and two integer values. They are written
 * to a Parcel as a block opened by writeHeader and closed by writeSize. Each of the five fields is
 * numbered and takes four bytes. CREATOR is supplied by ListCreator(12).
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableStatus extends AbstractParcelable {
   public static final Parcelable.Creator<ParcelableStatus> CREATOR = new ListCreator(12);
   public final int statusCode;
   public final boolean primaryFlag;
   public final boolean secondaryFlag;
   public final int firstValue;
   public final int secondValue;

   public ParcelableStatus(int statusCode, boolean primaryFlag, boolean secondaryFlag, int firstValue, int secondValue) {
      this.statusCode = statusCode;
      this.primaryFlag = primaryFlag;
      this.secondaryFlag = secondaryFlag;
      this.firstValue = firstValue;
      this.secondValue = secondValue;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // The header value is kept and handed back to writeSize at the end to close the block.
      int header = CommonUtils.writeHeader(parcel, 20293);
      // Before each value, writeTwoShorts records the field number and its size of 4. The fields
      // are numbered 1 to 5 in a fixed order, and readers rely on that order.
      CommonUtils.writeTwoShorts(parcel, 1, 4);
      parcel.writeInt(this.statusCode);
      CommonUtils.writeTwoShorts(parcel, 2, 4);
      int flagValue;
      // Each boolean is written as the int 1 or 0, so every field is the same four bytes wide.
      if(this.primaryFlag) {
         flagValue = 1;
      } else {
         flagValue = 0;
      }

      parcel.writeInt(flagValue);
      CommonUtils.writeTwoShorts(parcel, 3, 4);
      if(this.secondaryFlag) {
         flagValue = 1;
      } else {
         flagValue = 0;
      }

      parcel.writeInt(flagValue);
      CommonUtils.writeTwoShorts(parcel, 4, 4);
      parcel.writeInt(this.firstValue);
      CommonUtils.writeTwoShorts(parcel, 5, 4);
      parcel.writeInt(this.secondValue);
      // Must come after the last field, so that the block it closes covers all five fields.
      CommonUtils.writeSize(parcel, header);
   }
}
