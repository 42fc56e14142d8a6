package unnamed;

/** Base of the entries that add nothing of their own. */
public class BaseEntry {
}
