/*
 * Lazily creates and caches one TransportBackend per id. getBackend holds the instance lock, so
 * concurrent callers for one id share a single backend. On a miss it gets a CctBackendFactory for
 * the id, builds a CreationContext from the cached app context and two clocks, and stores the
 * result. An id with no factory yields null and is not cached.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

public final class TransportBackendRegistry {
  public final HashMap backends;
  public final ConsoleHelper factories;
  public final Cache context;

  public TransportBackendRegistry(Context context, Cache context2) {
    var res = new ConsoleHelper(context, 18);
    this.backends = new HashMap();
    this.factories = res;
    this.context = context2;
  }

  public final TransportBackend getBackend(String id) {
    synchronized (this) {
      if (!this.backends.containsKey(id)) {
        CctBackendFactory res = this.factories.createBackend(id);
        if (res == null) {
          return null;
        }
        Cache res2 = this.context;
        TransportBackend created = res.create(new CreationContext(
            (Context) res2.appContext,
            (Clock) res2.wallClock,
            (Clock) res2.monotonicClock,
            id
        ));
        this.backends.put(id, created);
        return created;
      }
      var obj = this.backends.get(id);

      return (TransportBackend) obj;
    }
  }

}
