package unnamed;

/**
 * The builder of the billing library's log messages.
 */
public class BillingLogBuilder extends ProtoBuilder {
    public BillingLogBuilder(GeneratedMessage generatedMessage) {
        super(generatedMessage);
    }
}
