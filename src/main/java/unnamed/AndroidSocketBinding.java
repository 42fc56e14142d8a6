/*
 * Immutable pair of an Android Network and a SocketFactory, with string form, hashing and equality
 * built from both fields.
 */
package unnamed;

import android.net.Network;

import javax.net.SocketFactory;

public final class AndroidSocketBinding {
    public final Network network;
    public final SocketFactory socketFactory;

    public AndroidSocketBinding(Network network, SocketFactory socketFactory) {
        this.network = network;
        this.socketFactory = socketFactory;
    }

    @Override
    public final String toString() {
        return "AndroidSocketBinding(network=" + this.network + ", socketFactory=" + this.socketFactory + ")";
    }

    @Override
    public final int hashCode() {
        Network network = this.network;
        // The network may be null and then hashes as 0, so a binding with a null network hashes to
        // just the socket factory's hash code.
        return ((network == null ? 0 : network.hashCode()) * 31) + this.socketFactory.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof AndroidSocketBinding)) {
                return false;
            }
            AndroidSocketBinding androidSocketBinding = (AndroidSocketBinding) obj;
            // The network is compared with a null-tolerant helper, while the socket factory is
            // compared through its own equals.
            if (!ObjectUtils.areEqual(this.network, androidSocketBinding.network) || !this.socketFactory.equals(androidSocketBinding.socketFactory)) {
                return false;
            }
        }
        return true;
    }
}
