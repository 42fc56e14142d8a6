/*
 * Ignores registration and answers every respond call with a DisplayFeatureSnapshot that holds an
 * empty list.
 */
package unnamed;

import android.content.Context;

public final class ResultEmitter implements SnapshotCollector {
    @Override
    public final void onRegister(ConfigurableDelegate configurableDelegate) {
    }

    @Override
    public final void respond(Context context, DirectExecutor directExecutor, ConfigurableDelegate configurableDelegate) {
        configurableDelegate.accept(new DisplayFeatureSnapshot(EmptyList.INSTANCE));
    }
}
