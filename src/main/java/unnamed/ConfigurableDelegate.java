package unnamed;

/**
 * Accepts window layouts, as LayoutObserver.
 */
public interface ConfigurableDelegate extends LayoutObserver {
}
