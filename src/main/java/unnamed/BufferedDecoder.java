/*
 * Passes its ReadableSource straight to SourceWrapper and adds no behaviour.
 */
package unnamed;

public final class BufferedDecoder
    extends SourceWrapper {

    public BufferedDecoder(ReadableSource delegate) {
        super(delegate);
    }
}
