/*
 * Immutable value describing a live-view frame: where its header starts, the offset of its JPEG
 * data, and its format. Equality compares all three fields.
 */
package unnamed;

public final class LiveViewLayout {
    public final int headerStart;
    public final int jpegOffset;
    public final LiveViewFormat format;

    public LiveViewLayout(int headerStart, int jpegOffset, LiveViewFormat format) {
        this.headerStart = headerStart;
        this.jpegOffset = jpegOffset;
        this.format = format;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LiveViewLayout)) {
            return false;
        }
        LiveViewLayout other = (LiveViewLayout) o;
        return headerStart == other.headerStart && jpegOffset == other.jpegOffset && format == other.format;
    }

    @Override
    public final int hashCode() {
        // Combines the same three fields that equals compares, so equal layouts produce equal
        // hashes.
        return format.hashCode() + MessageFormat.mixHash(jpegOffset, Integer.hashCode(headerStart) * 31, 31);
    }

    @Override
    public final String toString() {
        return "LiveViewLayout(headerStart=" + headerStart + ", jpegOffset=" + jpegOffset + ", format=" + format + ')';
    }
}
