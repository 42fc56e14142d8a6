package unnamed;

/** Marks the lists whose elements are read by index. */
public interface RandomAccessMarker {
}
