/*
 * An immutable pair of a JSON-encoded string and a ResultType, with equality, hashing and text
 * built from both fields.
 */
package unnamed;

public final class StringListResult {
    public final String jsonEncodedValue;
    public final ResultType type;

    public StringListResult(String jsonEncodedValue, ResultType type) {
        this.jsonEncodedValue = jsonEncodedValue;
        this.type = type;
    }

    @Override
    public final boolean equals(Object other) {
        // Equality requires the exact StringListResult class; a null or any other class returns
        // false.
        if (other != null && other.getClass().equals(StringListResult.class)) {
            // The same reference skips the field checks and counts as equal.
            if (this != other) {
                StringListResult result = (StringListResult) other;
                // Both fields must match under CommandFormatter.areEqual for the objects to be
                // equal.
                if (!CommandFormatter.areEqual(this.jsonEncodedValue, result.jsonEncodedValue) || !
                CommandFormatter.areEqual(this.type, result.type)) {
                    return false;
                }
            }
            return true;

        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // The hash starts from the class hash and folds in each field with factor 31, giving
        // (classHash*31 + h(value))*31 + h(type).
        int hash = StringListResult.class.hashCode();
        hash = (hash * 31 + CommandFormatter.hashOf(this.jsonEncodedValue)) * 31;
        return hash + CommandFormatter.hashOf(this.type);
    }

    @Override
    public final String toString() {
        return "StringListResult(jsonEncodedValue=" + this.jsonEncodedValue + ", type=" + this.type + ")";
    }
}
