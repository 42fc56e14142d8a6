package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Receives each window layout a component reports.
 */
public interface LayoutInfoCallback extends Function1 {
}
