/*
 * SourceWrapper subclass that hands its ReadableSource to the superclass and adds nothing.
 */
package unnamed;

public final class WrapperDelegate extends SourceWrapper {
    public WrapperDelegate(ReadableSource source) {
        super(source);
    }
}
