package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Job;

/** A key that coroutine context elements are looked up under, and the keys the code shares. */
public class ArrayParser implements CoroutineContext.Key {
   /** The key of a context's job. */
   public static final CoroutineContext.Key jobKey = Job.Key;
   public static final CoroutineContext.Key JOB_KEY = jobKey;
   /** The key of the app's error handlers. */
   public static final ArrayParser DEFAULT = new ArrayParser();
}
