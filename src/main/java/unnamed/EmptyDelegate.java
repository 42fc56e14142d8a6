/*
 * Adds nothing to BaseEntry; the final subclass only fixes the type.
 */
package unnamed;

public final class EmptyDelegate extends BaseEntry {
}
