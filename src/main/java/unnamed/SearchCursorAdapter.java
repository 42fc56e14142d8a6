package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;

/**
 * A search view's suggestion list, fed from a cursor.
 */
public abstract class SearchCursorAdapter extends CursorAdapter {
    public SearchCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }
}
