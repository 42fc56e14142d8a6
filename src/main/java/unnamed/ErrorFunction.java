package unnamed;

/**
 * Answers a method call with an error when the work it started fails; kind 5 answers the
 * payment channel's pay call.
 */
public final class ErrorFunction implements SocketConfigurer {
    public final int kind;
    public final EventPayload result;

    public ErrorFunction(int kind, EventPayload result) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public Object invoke(Object failure) {
        this.result.error("PAYMENT_FAILED", failure instanceof Throwable ? ((Throwable) failure).getMessage() : null, null);
        return UnitValue.INSTANCE;
    }
}
