package unnamed;

import java.util.ArrayList;

/**
 * A list that a caller fills before handing it on, as Kotlin's list builder.
 */
public final class ByteList extends ArrayList {
}
