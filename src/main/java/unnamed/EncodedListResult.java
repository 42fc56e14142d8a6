package unnamed;

/** A stored string list as it travels: its JSON text and how it was encoded. */
public final class EncodedListResult {
    public final String jsonEncodedValue;
    public final ResultType type;

    public EncodedListResult(String jsonEncodedValue, ResultType type) {
        this.jsonEncodedValue = jsonEncodedValue;
        this.type = type;
    }
}
