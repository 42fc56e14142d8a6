package unnamed;

/** An unknown field's value as a message set keeps it: its bytes, of which size() counts. */
public interface ValueField {
    int size();
}
