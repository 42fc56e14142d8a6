package unnamed;

/**
 * The record of one billing API call, logged as it is.
 */
public final class BillingRecord {
}
