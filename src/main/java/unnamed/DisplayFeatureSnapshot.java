package unnamed;

import java.util.List;

/**
 * The display features, such as folds, that cross a window.
 */
public final class DisplayFeatureSnapshot {
    public final List displayFeatures;

    public DisplayFeatureSnapshot(List displayFeatures) {
        this.displayFeatures = displayFeatures;
    }
}
