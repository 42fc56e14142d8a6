/*
 * An exception whose message names the host and port where pairing is needed, with a separate
 * detail string kept alongside. A null host throws NullPointerException while the message is
 * built.
 */
package unnamed;

public final class NikonPairingException extends BaseException {
    public final String detail;

    public NikonPairingException(int port, String host, String detail) {
        super(describe(port, host));
        this.detail = detail;
    }

    private static String describe(int port, String host) {
        host.getClass();
        return "Nikon network pairing required at " + host + ":" + port;
    }
}
