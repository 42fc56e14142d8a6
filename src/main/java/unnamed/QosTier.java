package unnamed;

/** How urgently a log request is to be delivered. */
public enum QosTier {
   DEFAULT
}
