/*
 * Runnable that performs one of two deferred SearchView actions, chosen by the action id given at
 * construction.
 */
package unnamed;

import androidx.appcompat.widget.SearchView;

public final class SearchViewTask implements Runnable {
    public final int action;
    public final SearchView searchView;

    public SearchViewTask(SearchView searchView, int action) {
        this.action = action;
        this.searchView = searchView;
    }

    @Override
    public final void run() {
        int action = this.action;
        SearchView searchView = this.searchView;
        // The action id picks which of the two SearchView tasks runs.
        switch (action) {
            case 0:
                searchView.l();
                return;
            // Any action other than 0 takes this branch.
            default:
                {
                    SearchCursorAdapter adapter = searchView.T;
                    // Only a QuerySuggestionsAdapter has its cursor cleared with null; any other
                    // adapter, or none, is left as is.
                    if (adapter instanceof QuerySuggestionsAdapter) {
                        adapter.changeCursor(null);
                    }
                    return;
                }
        }
    }
}
