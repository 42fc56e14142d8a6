/*
 * Merges two FrozenLinkedMap values. If the second map is empty, the first is returned unchanged.
 * Otherwise the first is copied when it is not modifiable, and then all entries of the second are
 * put into it, so keys from the second map win.
 */
package unnamed;

import java.util.AbstractMap;

public final class MapMerger
{
    public static FrozenLinkedMap merge(Object first, Object second)
    {
        FrozenLinkedMap target = (FrozenLinkedMap)first;
        AbstractMap other = (FrozenLinkedMap)second;
        if (!other.isEmpty())
        {
            if (!target.modifiable) {
                target = target.copy();
            }
            target.checkModifiable();
            if (!other.isEmpty()) {
                target.putAll(other);
            }
        }
        return target;
    }
}
