/*
 * Wraps a LinkedHashMap and converts it to and from a JSON array of two-element [key, value]
 * arrays. Parse and serialize failures are logged through AppLogger instead of being thrown.
 */
package unnamed;

public final class JsonStringMap {
    public final java.util.LinkedHashMap entries;

    public JsonStringMap(int mode) {
        // Modes 1 and 2 keep insertion order. Any other value, such as 0, gives an access-ordered
        // map, where reading an entry moves it to the end.
        switch (mode) {
            case 1:
                this.entries = new java.util.LinkedHashMap();
                break;
            case 2:
                this.entries = new java.util.LinkedHashMap();
                break;
            default:
                // access-ordered map
                this.entries = new java.util.LinkedHashMap(0, 0.75F, true);
                break;
        }
    }

    public JsonStringMap(String json) {
        this.entries = new java.util.LinkedHashMap();
        // Parsing stops at the first bad entry and keeps the pairs read so far. For example,
        // [["a","b"],["c"]] keeps a=b, then fails on the missing index 1. A repeated key keeps its
        // last value.
        try {
            org.json.JSONArray array = new org.json.JSONArray(json);
            for (int index = 0; index < array.length(); index++) {
                org.json.JSONArray pair = array.getJSONArray(index);
                this.entries.put(pair.getString(0), pair.getString(1));
            }
        } catch (Throwable throwable) {
            AppLogger.logThrowable(throwable);
        }

    }

    public final java.lang.String toJsonString() {
        try {
            org.json.JSONArray array = new org.json.JSONArray();
            for (java.util.Map.Entry entry : (java.util.Set<java.util.Map.Entry>) this.entries.entrySet()) {
                org.json.JSONArray pair = new org.json.JSONArray();
                pair.put(entry.getKey()).put(entry.getValue());
                array.put(pair);
            }
            return array.toString();
        } catch (Throwable throwable) {
            AppLogger.logThrowable(throwable);
            // On failure the result is "[]", the same text an empty map produces.
            return new org.json.JSONArray().toString();
        }
    }
}
