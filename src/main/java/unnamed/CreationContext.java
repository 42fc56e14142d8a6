package unnamed;

import android.content.Context;

/** What a transport backend is made with: the application context, the wall and uptime clocks, its name. */
public final class CreationContext {
    public final Context appContext;
    public final Clock wallClock;
    public final Clock monotonicClock;
    public final String backendName;

    public CreationContext(Context appContext, Clock wallClock, Clock monotonicClock, String backendName) {
        this.appContext = appContext;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
        this.backendName = backendName;
    }
}
