/*
 * Walks a LinkedEntryMap from its head along next links, and stays valid when the node it last
 * returned is removed by stepping back to that node's predecessor.
 */
package unnamed;

import java.util.Iterator;

public final class LinkedNodeIterator extends NodeRemovalObserver implements Iterator {

    public final LinkedEntryMap list;
    public LinkedNode current;
    /**
     * True before the first next call, and again after the current node is removed with no
     * predecessor, so iteration restarts at the head.
     */
    public boolean atFirst;

    public LinkedNodeIterator(LinkedEntryMap instance) {
        list = instance;
        atFirst = true;
    }

    @Override
    public final void onNodeRemoved(LinkedNode node) {
        LinkedNode current = this.current;
        if (node != current) {
            return;
        }
        // Moving back one node lets the following next call return the removed node's successor.
        LinkedNode next = this.current.previous;
        this.current = next;
        boolean isFirst = next == null;
        this.atFirst = isFirst;
    }

    @Override
    public final boolean hasNext() {
        if (this.atFirst) {
            LinkedNode head = list.head;
            if (head != null) {
                return true;
            }
        } else {
            LinkedNode current = this.current;
            if (current != null) {
                LinkedNode child = this.current.next;
                if (child != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final Object next() {
        LinkedNode result;
        if (this.atFirst) {
            this.atFirst = false;
            result = list.head;
            this.current = result;
            return result;
        }

        // After the end, next returns null instead of throwing.
        LinkedNode curr = this.current;
        LinkedNode next = null;
        if (curr != null) {
            next = curr.next;
        }
        this.current = next;

        return next;
    }
}
