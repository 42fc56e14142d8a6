/*
 * Builds a BillingEvent and sets its config through the event's static setter.
 */
package unnamed;

/**
 * The builder of a BillingEvent.
 */
public final class LogEventBuilder extends ProtoBuilder {
    public LogEventBuilder(GeneratedMessage defaultInstance) {
        super(defaultInstance);
    }

    public final void setConfig(BillingConfig config) {
        // Runs before the setter, which writes into this builder's instance.
        copyOnWrite();
        BillingEvent.setConfig((BillingEvent) this.instance, config);
    }
}
