package unnamed;

/** An iterator over a LinkedEntryMap's nodes that is told when a node leaves the map. */
public abstract class NodeRemovalObserver implements EntryRemovalAware {
   public abstract void onNodeRemoved(LinkedNode node);

   @Override
   public final void onEntryRemoved(Optional2 entry) {
      this.onNodeRemoved(entry);
   }
}
