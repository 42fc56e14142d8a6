/*
 * A serializable class with no members beyond its static INSTANCE.
 */
package unnamed;

import java.io.Serializable;

public final class SerialSentinel implements Serializable {
    public static final SerialSentinel INSTANCE = new SerialSentinel();
}
