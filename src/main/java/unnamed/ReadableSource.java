package unnamed;

/** A source of data that a SourceWrapper reads through. */
public interface ReadableSource {
}
