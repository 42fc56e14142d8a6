/*
 * Saved view state that adds an isIconified flag, written after the base state and read back in
 * the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SearchViewSavedState extends SavedStateBase {
	public boolean isIconified;

	public static final Parcelable.Creator<SearchViewSavedState> CREATOR = new SavedStateCreator(1);

	public SearchViewSavedState(Parcel parcel, ClassLoader loader) {
	super(parcel, loader);
	Object value =
	parcel.readValue(null);
	this.isIconified = (Boolean) value;
	}

	public SearchViewSavedState(Parcelable parcelable) {
	super(parcelable);
	}

	@Override
	public final String toString() {
		return
		"SearchView.SavedState{"
		+ Integer.toHexString( System.identityHashCode(this))
		+" isIconified=" + this.isIconified + "}";
	}

	@Override
	public final void writeToParcel(Parcel parcel, int n) {
		super.writeToParcel(parcel, n);
		boolean bl = this.isIconified;
		// writeValue boxes the flag to match readValue in the parcel constructor; the superclass
		// is written first because that constructor reads it first.
		parcel.writeValue(bl);
	}
}
