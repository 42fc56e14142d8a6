/*
 * Relays data-set events to a CursorAdapter: a change marks its data valid and notifies its
 * observers, and an invalidation marks it invalid and reports that.
 */
package unnamed;

import android.database.DataSetObserver;

public final class AdapterChangeObserver extends DataSetObserver {
   public final CursorAdapter adapter;

   public AdapterChangeObserver(CursorAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public void onChanged() {
      CursorAdapter adapter = this.adapter;
      // The flag is set before notifying, so observers that react to the notification already see
      // the new state.
      adapter.dataValid = true;
      adapter.notifyDataSetChanged();
   }

   @Override
   public void onInvalidated() {
      CursorAdapter adapter = this.adapter;
      adapter.dataValid = false;
      adapter.notifyDataSetInvalidated();
   }
}
