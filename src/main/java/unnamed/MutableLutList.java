package unnamed;

import java.util.ArrayList;

/** A list under construction, filled in order and then handed out as a finished list. */
public final class MutableLutList<E> extends ArrayList<E> {
}
