package unnamed;

import android.content.Context;

/** The view whose text size an AutoSizeConfig configures. */
public interface AutoSizeTarget {
   Context getContext();
}
