/*
 * Splits a string into lines that accept LF, CR or CRLF as separators. Separators are dropped from
 * the results. hasNext finds the next line and caches its end; next returns that line and moves
 * the cursor past the separator.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LineIterator implements Iterator {
    public final String text;
    public int state;
    public int lineEnd;
    public int separatorLength;
    public int cursor;

    public LineIterator(String str) {
        this.text = str;
    }

    @Override
    public final boolean hasNext() {
        int i = 2;
        int i2 = 1;
        // State 0 means the next line is not yet located, 1 means a line is ready, and 2 means
        // iteration is finished.
        if (this.state != 0) {
            return this.state == 2 ? false : true;
        } else {
            if (this.separatorLength < 0) {
                this.state = 2;
                return false;
            }
            int i3 = this.cursor;
            int iLength = this.text.length();
            int iLength2 = this.text.length();
            String str = this.text;
            int i4 = i3;
            // separatorLength: 2 for CRLF, 1 for a single line break, -1 after the last line
            while (true) {
                if (i4 >= iLength2) {
                    i = -1;
                    break;
                }
                char cCharAt = str.charAt(i4);
                // CRLF counts as one two-char separator. For "a\r\nb", the first line ends at 1
                // and the cursor jumps to 3.
                if (cCharAt == '\n' || cCharAt == '\r') {
                    int i5 = i4 + i2;
                    if (cCharAt != '\r' || i5 >= str.length() || str.charAt(i5) != '\n') {
                        i = i2;
                    }
                    iLength = i4;
                    break;
                } else {
                    i4 += i2;
                }
            }
            // When no separator is found, the line runs to the end of the text. Input that ends in
            // a newline therefore yields a final empty line, and "" yields one empty line.
            this.state = 1;
            this.separatorLength = i;
            this.lineEnd = iLength;
            return true;
        }
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.state = 0;
        int i = this.lineEnd;
        int i2 = this.cursor;
        // After the last line, separatorLength is -1, so the next hasNext stops at the check
        // above.
        this.cursor = this.separatorLength + i;
        return this.text.subSequence(i2, i).toString();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
