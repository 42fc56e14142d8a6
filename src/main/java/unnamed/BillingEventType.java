package unnamed;

/**
 * The action a billing log event records, with its number on the wire.
 */
public enum BillingEventType {
    IN_APP_BILLING_RESULT_UPDATE_ACTION(1);

    public final int number;

    BillingEventType(int number) {
        this.number = number;
    }
}
