/*
 * Tests whether a PtpEvent's code equals the stored status integer. Both variant branches run the
 * same check, so variant does not change the result.
 */
package unnamed;

public final class IntMatchPredicate implements SuspendFunction {
    public final int variant;
    public IntMatchPredicate(int integer,int n) {
        variant = n;
        this.status = integer;
    }
    public final int status;

    @Override
    public final Object invoke(Object arg) {
        int value = variant;
        int i = status;
        PtpEvent self = (PtpEvent)arg;
        switch (value) {
            case 0:
                // A null argument fails here with NullPointerException before the comparison.
                self.getClass();
                return self.code == i;
            default:
                self.getClass();
                return self.code == i;
        }
    }
}
