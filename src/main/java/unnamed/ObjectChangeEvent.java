package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Camera objects that were added or changed, as the camera's events report them. kind tells the
 * event apart: 14 an added object, 10 a changed object, 6 a change of the whole object list.
 */
public final class ObjectChangeEvent {
    public final List<Long> addedHandles;
    public final List<Long> changedHandles;
    public final int kind;

    public ObjectChangeEvent(List<Long> addedHandles, List<Long> changedHandles, int kind) {
        this.addedHandles = addedHandles;
        this.changedHandles = changedHandles != null ? changedHandles : Collections.<Long>emptyList();
        this.kind = kind;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ObjectChangeEvent)) return false;
        ObjectChangeEvent event = (ObjectChangeEvent) other;
        return addedHandles.equals(event.addedHandles) && changedHandles.equals(event.changedHandles) && kind == event.kind;
    }

    @Override
    public int hashCode() {
        return (addedHandles.hashCode() * 31 + changedHandles.hashCode()) * 31 + kind;
    }

    @Override
    public String toString() {
        return "ObjectChangeEvent(addedHandles=" + addedHandles + ", changedHandles=" + changedHandles + ", kind=" + kind + ")";
    }
}
