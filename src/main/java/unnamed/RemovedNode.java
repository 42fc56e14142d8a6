package unnamed;

/** What a removed LinkedNode's next field holds: the node that followed it. */
public final class RemovedNode {
   public final LinkedNode ref;

   public RemovedNode(LinkedNode ref) {
      this.ref = ref;
   }

   @Override
   public String toString() {
      return "Removed[" + this.ref + ']';
   }
}
