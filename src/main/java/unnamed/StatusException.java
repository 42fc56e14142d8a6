/*
 * An exception whose message is built from a Status's fields a and b as "a: b", or taken directly
 * from a string.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {

    public StatusException(Status status) {
        super(describe(status));
    }

    private static String describe(Status status) {
        int statusCode = status.a;
        String s = status.b;
        // A missing b becomes empty text: a of 7 with no b gives "7: ".
        if (s == null) {
            s = "";
        }
        // The capacity is computed exactly, counting a's digits, the two separator characters and
        // the text length.
        StringBuilder sb = new StringBuilder(String.valueOf(statusCode).length() + 2 + s.length());
        sb.append(statusCode);
        sb.append(": ");
        sb.append(s);
        return sb.toString();
    }

    public StatusException(String detailMessage) {
        super(detailMessage);
    }
}
