/*
 * Builder that sets a BillingConfig's timestamp, calling copyOnWriteInternal before each write.
 */
package unnamed;

public final class TimestampBuilder extends MessageBuilder {
    public TimestampBuilder(GeneratedMessage generatedMessage) {
        super(generatedMessage);
    }

    public final void setTimestamp(long j) {
        copyOnWriteInternal();
        BillingConfig.setTimestamp((BillingConfig) this.message, j);
    }
}
