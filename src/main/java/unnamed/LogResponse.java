/*
 * Immutable holder for the wait time a log server asks for before the next request. The wait time
 * is read from the JSON response body, and equality and hashing use only that value.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.BufferedReader;
import java.io.IOException;

public final class LogResponse {

    public final long nextRequestWaitMillis;

    /**
     * Creates an instance of {@link LogResponse}.
     *
     * @param nextRequestWaitMillis the time to wait, in milliseconds, before the next request
     */
    public LogResponse(long nextRequestWaitMillis) {
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    /**
     * Parses a {@link BufferedReader} into a {@link LogResponse}.
     *
     * @param reader BufferedReader for the response being parsed
     * @return a {@link LogResponse}
     */
    public static LogResponse parse(BufferedReader reader) throws IOException {
        // The finally block closes this JsonReader, which also closes the BufferedReader passed
        // in, on success and on failure alike.
        JsonReader reader1 = new JsonReader(reader);
        try {
            Object obj;
            reader1.beginObject();
            // Keys are scanned in order and all other values are skipped. The first
            // nextRequestWaitMillis key ends the scan, so a later duplicate is never read.
            // Reaching the end of the object without that key throws IOException.
            do {
                if (!reader1.hasNext()) {
                    throw new IOException("Response is missing nextRequestWaitMillis field.");
                }
                obj = reader1.nextName();
                if (obj.equals("nextRequestWaitMillis")) {
                    // Both a quoted and a bare number are accepted: "5000" and 5000 both give
                    // 5000. A quoted value that is not a number throws NumberFormatException.
                    if (reader1.peek() == JsonToken.STRING) {
                        return new LogResponse(Long.parseLong(reader1.nextString()));
                    }
                    return new LogResponse(reader1.nextLong());
                } else {
                    reader1.skipValue();
                }
            } while (true);
        } finally {
            reader1.close();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof LogResponse) {
            LogResponse that = (LogResponse) other;
            return this.nextRequestWaitMillis == that.nextRequestWaitMillis;
        }
        return false;
    }

    @Override
    public int hashCode() {
        long value1 = nextRequestWaitMillis;
        // Folds the 64-bit value into 32 bits, then XORs with 1000003. For a value of 1 the result
        // is 1 ^ 1000003 = 1000002.
        return ((int) (value1 ^ (value1 >>> 32))) ^ 1000003;
    }

    @Override
    public String toString() {
        return "LogResponse{nextRequestWaitMillis=" + nextRequestWaitMillis + "}";
    }
}
