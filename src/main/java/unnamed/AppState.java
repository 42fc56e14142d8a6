package unnamed;

import android.app.ActivityManager;

/** Whether the app's process is in the foreground, as the system ranks it now. */
public final class AppState {
    private static final AppState instance = new AppState();

    private AppState() {
    }

    public static AppState getInstance() {
        return instance;
    }

    public boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
