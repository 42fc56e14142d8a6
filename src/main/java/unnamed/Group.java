package unnamed;

/**
 * An id that a vendor content provider gives: selectionArg names the id asked for, value is what
 * came back with the provider's result code, and expiry is when it must be asked for again, in
 * wall-clock milliseconds.
 */
public final class Group {
    public final String selectionArg;
    public String value;
    public int code;
    public long expiry;

    public Group(String selectionArg) {
        this.selectionArg = selectionArg;
    }
}
