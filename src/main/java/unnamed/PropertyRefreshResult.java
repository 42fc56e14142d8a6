/*
 * Pairs a list of refreshed properties with a flag saying whether anything changed, compared and
 * hashed by value.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PropertyRefreshResult {
    public final List properties;
    public final boolean changed;

    public PropertyRefreshResult(List properties, boolean changed) {
        this.properties = properties;
        this.changed = changed;
    }

    @Override
    public final boolean equals(Object value) {
        if (this == value) return true;
        
        if (!(value instanceof PropertyRefreshResult)) {
            return false;
        }

        PropertyRefreshResult propertyRefreshResult = (PropertyRefreshResult) value;
        return Intrinsics.areEqual(
                    properties, 
                    propertyRefreshResult.properties
            )
            && changed == propertyRefreshResult.changed;
    }

    /**
     * Multiplies the list hash by 31 and adds the flag's hash; Boolean.hashCode gives 1231 for
     * true and 1237 for false. Example: an empty list with changed true gives 1*31+1231=1262.
     */
    @Override
    public final int hashCode() {
        return 
            properties.hashCode() * 31 + Boolean.hashCode(changed);
    }

    @Override
    public final String toString() {
        return 
            "PropertyRefreshResult(properties=" + properties + ", changed=" + changed + ")";
    }
}
