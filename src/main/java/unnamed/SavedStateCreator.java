/*
 * Rebuilds SearchViewSavedState objects from parcels for the Parcelable framework, with or without
 * a class loader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates saved states from parcels; kind 1 makes SearchViewSavedState.
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator<SearchViewSavedState> {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final SearchViewSavedState createFromParcel(Parcel parcel, ClassLoader loader) {
        return new SearchViewSavedState(parcel, loader);
    }

    @Override
    public final SearchViewSavedState createFromParcel(Parcel parcel) {
        // With a null loader, readParcelable falls back to the default class loader for the nested
        // superclass state.
        return new SearchViewSavedState(parcel, null);
    }

    @Override
    public final SearchViewSavedState[] newArray(int size) {
        // Returns an array of nulls of the requested size for the framework to fill.
        return new SearchViewSavedState[size];
    }
}
