package unnamed;

/** Created beside the SharedInstance; holds nothing. */
public final class ConfigBlock {
}
