package unnamed;

/** The head of the list of handlers an incomplete job keeps; a job holding it is active. */
public final class NodeList extends LinkedNode implements Incomplete {
   @Override
   public boolean isActive() {
      return true;
   }

   @Override
   public NodeList getList() {
      return this;
   }
}
