package unnamed;

/** A list read by index that can copy itself into a mutable list with room for capacity elements. */
public interface RandomAccessMarker {
   RandomAccessMarker mutableCopyWithCapacity(int capacity);
}
