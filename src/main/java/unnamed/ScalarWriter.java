package unnamed;

import java.io.IOException;

/**
 * Writes a single value, such as a string or a boolean.
 */
public interface ScalarWriter {
    ScalarWriter value(String value) throws IOException;

    ScalarWriter value(boolean value) throws IOException;
}
