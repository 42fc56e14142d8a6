/*
 * Keeps key-value nodes in a doubly linked chain from head to tail and weakly remembers every
 * iterator it hands out, so a removal can tell each live iterator before the node is unlinked.
 * remove searches with findNode, notifies iterators, then splices the node out and clears its
 * links. equals, hashCode and toString walk the entries through iterator(), so each of them
 * registers one more iterator.
 */
package unnamed;

import java.util.Iterator;
import java.util.WeakHashMap;

public class LinkedEntryMap implements Iterable
{
    /**
     * Weak keys let iterators that are no longer referenced drop out without an explicit
     * unregister; values are always Boolean.FALSE here.
     */
    public final WeakHashMap iterators;
    public Optional2 head;
    public Optional2 tail;
    public int size;
    
    public LinkedEntryMap() {
        super();
        this.iterators = new WeakHashMap();
        this.size = 0;
    }
    
    public Optional2 findNode(final Object o) {
    	Optional2 pc = this.head;
        while (pc != null) {
            // The node's key.equals does the comparison, so a null key would throw here; the first
            // match from head wins.
            if (pc.key.equals(o)) {
                return pc;
            }
            pc = pc.next;
        }
        return null;
    }
    
    public Object remove(final Object obj) {
    	Optional2 o = this.findNode(obj);
        // An absent key returns null, the same as a present key whose value is null.
        if (o == null) {
            return null;
        }
        --this.size;
        // Iterators are notified before the splice below, while the node's previous and next links
        // are still intact.
        if (!this.iterators.isEmpty()) {
            final Iterator iterator = this.iterators.keySet().iterator();
            while (iterator.hasNext()) {
                ((EntryRemovalAware) iterator.next()).onEntryRemoved(o);
            }
        }
        final Optional2 f = o.previous;
        final Optional2 c = o.next;
        if (f != null) {
            f.next = c;
        }
        else {
            this.head = c;
        }
        // With a single node, head and tail both become null after the splice.
        if (o.next != null) {
            o.next.previous = f;
        }
        else {
            this.tail = f;
        }
        o.next = null;
        o.previous = null;
        return o.value;
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LinkedEntryMap)) {
            return false;
        }
        final LinkedEntryMap linkedEntryMap = (LinkedEntryMap)o;
        if (this.size != linkedEntryMap.size) {
            return false;
        }
        final Iterator iterator = this.iterator();
        final Iterator iterator2 = linkedEntryMap.iterator();
        while (iterator.hasNext() && iterator2.hasNext()) {
            final Object next = iterator.next();
            final Object entry = iterator2.next();
            if ((next == null && entry != null) || (next != null && !next.equals(entry))) {
                return false;
            }
        }
        return !iterator.hasNext() && !iterator2.hasNext();
    }
    
    @Override
    public final int hashCode() {
        int n = 0;
        final Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            n += iterator.next().hashCode();
        }
        return n;
    }
    
    @Override
    public final Iterator iterator() {
        final NodeIterator nodeIterator = new NodeIterator(this.head, this.tail, 0);
        this.iterators.put(nodeIterator, Boolean.FALSE);
        return nodeIterator;
    }
    
    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("[");
        final Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next().toString());
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
