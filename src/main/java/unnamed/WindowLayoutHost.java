package unnamed;

/** A view that lays itself out around the display features (folds, hinges) crossing its window. */
public interface WindowLayoutHost {
    void setWindowInfoListenerDisplayFeatures(DisplayFeatureSnapshot snapshot);
}
