package unnamed;

/** A node of a doubly linked list of map entries. */
public class LinkedNode {
   public Optional2 next;
   public Optional2 previous;
}
