package unnamed;

import android.content.Context;

/** Where window layout listeners are added per context and removed again. */
public interface WindowLayoutBackend {
    void addListener(Context context, DirectExecutor executor, ValueConsumerAdapter listener);

    void removeListener(ValueConsumerAdapter listener);
}
