package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import unnamed.SearchCursorAdapter;

/**
 * Stand-in for AppCompat's SearchView, with the shrunk member names the project's code calls: a
 * search field whose suggestions come from an adapter.
 */
public class SearchView extends LinearLayout {
    /** The suggestions adapter. */
    public SearchCursorAdapter T;

    public SearchView(Context context) {
        super(context);
    }

    /** Brings the view's state up to date with its focus. */
    public void l() {
        refreshDrawableState();
        invalidate();
    }

    /** The suggestion at position was clicked: the field gives up focus. */
    public boolean g(int position) {
        clearFocus();
        return true;
    }
}
