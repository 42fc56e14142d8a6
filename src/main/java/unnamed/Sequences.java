/*
 * Turns an Iterator into a KeyIterable sequence and collects a KeyIterable into a list. toList
 * picks a shared empty list, a singleton list or a new ArrayList according to the element count,
 * while toArrayList always returns a new ArrayList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Sequences extends NetworkUtils {
    public static KeyIterable fromIterator(Iterator iterator) {
        // A null iterator fails here with NullPointerException before any wrapping.
        iterator.getClass();
        return new IterableSequence(new IterableAdapter(2, iterator));
    }

    public static List toList(KeyIterable keyIterable) {
        Iterator it = keyIterable.iterator();
        if (!it.hasNext()) {
            return EmptyList.INSTANCE;
        }
        Object next = it.next();
        if (!it.hasNext()) {
            return Lists.singletonList(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }

    public static final ArrayList toArrayList(KeyIterable keyIterable) {
        ArrayList arrayList = new ArrayList();
        Iterator it = keyIterable.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }
}
