package unnamed;

/** A failed result: what a continuation is resumed with when its work threw. */
public final class bj0 {
    public final Throwable a;

    public bj0(Throwable a) {
        this.a = a;
    }
}
