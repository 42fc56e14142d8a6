package unnamed;

/** An iterator over a LinkedEntryMap that is told when an entry leaves the map. */
public interface EntryRemovalAware {
   void onEntryRemoved(Optional2 entry);
}
