package unnamed;

import android.app.Activity;

/**
 * Work bound to an activity: its handler (ActivityHandler) runs the work on the activity's UI
 * thread for each message it gets, while the activity is set.
 */
public class ActivityController {
    public Activity activity;
    public Runnable work;

    public ActivityController(Activity activity, Runnable work) {
        this.activity = activity;
        this.work = work;
    }
}
