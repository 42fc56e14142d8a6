package unnamed;

import android.os.Parcel;

/** A parcel that does not hold what its reader expects; the message tells where reading stood. */
public final class UnknownModeException extends RuntimeException {
    public UnknownModeException(String message, Parcel parcel) {
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }
}
