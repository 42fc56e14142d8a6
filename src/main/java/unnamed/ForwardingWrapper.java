/*
 * Hands a GeneratedMessage to BillingLogBuilder and adds nothing else.
 */
package unnamed;

public final class ForwardingWrapper extends BillingLogBuilder {
    public ForwardingWrapper(GeneratedMessage generatedMessage) {
        super(generatedMessage);
    }
}
