package unnamed;

import android.content.Context;
import android.database.Cursor;

/**
 * Suggestions that a search view queries from the searchable's content provider.
 */
public abstract class QuerySuggestionsAdapter extends SearchCursorAdapter {
    public QuerySuggestionsAdapter(Context context, Cursor cursor) {
        super(context, cursor, false);
    }
}
