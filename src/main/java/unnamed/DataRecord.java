/*
 * Plain mutable holder of one item's fields, all public and unchecked.
 */
package unnamed;

public final class DataRecord {
    public long lastModified;
    public String mimeType;
    public String name;
    public String path;
    public String uri;
}
