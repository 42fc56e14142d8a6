package unnamed;

/**
 * The result of a billing call: its response code and debug message.
 */
public final class BillingPurchase {
    public final int code;
    public final String message;

    public BillingPurchase(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
