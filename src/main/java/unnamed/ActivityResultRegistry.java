package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity-result requests by key and request code, with results that arrived while their
 * callback was away.
 */
public class ActivityResultRegistry {
    public final HashMap codeToKey = new HashMap();
    public final HashMap keyToCode = new HashMap();
    public final HashMap keyToCallbacks = new HashMap();
    public final ArrayList registeredKeys = new ArrayList();
    public final HashMap keyToObservers = new HashMap();
    public final HashMap pendingResults = new HashMap();
    public final Bundle pendingParcels = new Bundle();
}
