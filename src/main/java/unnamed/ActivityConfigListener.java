/*
 * Recomputes the layout of one activity through its owning source and hands the result to the
 * source's cache when the activity's configuration changes.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;

public final class ActivityConfigListener implements LayoutObserver {
    public final ActivityLayoutSource owner;
    public final Activity activity;

    public ActivityConfigListener(ActivityLayoutSource owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void accept(Object obj) {
        Configuration configuration = (Configuration) obj;
        ActivityLayoutSource source = this.owner;
        Cache cache = source.cache;
        // The configuration itself is not read, and with no cache set nothing is computed.
        if (cache != null) {
            Activity activity = this.activity;
            cache.dispatch(activity, source.compute(activity));
        }
    }
}
