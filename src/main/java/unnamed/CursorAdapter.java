package unnamed;

import android.widget.BaseAdapter;

/** An adapter over a data set that can turn invalid; dataValid tells whether it is usable. */
public abstract class CursorAdapter extends BaseAdapter {
   public boolean dataValid;
}
