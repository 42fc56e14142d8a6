/*
 * Immutable value that pairs a network type with a mobile subtype. Equality, hashing and the text
 * form all use both fields, and either field may be null.
 */
package unnamed;

public final class NetworkConnectionInfo extends ConnectionInfo {
    public final MobileSubtype mobileSubtype;
    public final NetworkType networkType;

    public NetworkConnectionInfo(NetworkType networkType, MobileSubtype mobileSubtype) {
        this.networkType = networkType;
        this.mobileSubtype = mobileSubtype;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ConnectionInfo) {
            // A null field equals only a null field; a non-null field defers to its own equals.
            if (this.networkType == null ? ((NetworkConnectionInfo) ((NetworkConnectionInfo) obj)).networkType == null : this.networkType.equals(((NetworkConnectionInfo) ((NetworkConnectionInfo) obj)).networkType)) {
                return this.mobileSubtype == null ? ((NetworkConnectionInfo) ((NetworkConnectionInfo) obj)).mobileSubtype == null : this.mobileSubtype.equals(((NetworkConnectionInfo) ((NetworkConnectionInfo) obj)).mobileSubtype);
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i;
        if (this.networkType == null) {
            i = 0;
        } else {
            i = this.networkType.hashCode();
        }

        // The network type hash is mixed with the odd constant 1000003, and then the subtype hash
        // is XORed in. With both fields null the result is (1000003 ^ 0) * 1000003 ^ 0, and the
        // multiplication overflows and wraps within int.
        int hashcode = (1000003 ^ i) * 1000003;
        int subtypeHash = 0;
        if (this.mobileSubtype != null) {
            MobileSubtype subtype = this.mobileSubtype;
            subtypeHash = subtype.hashCode();
        }

        return hashcode ^ subtypeHash;
    }

    @Override
    public final String toString() {
        return "NetworkConnectionInfo{networkType=" + this.networkType + ", mobileSubtype=" + this.mobileSubtype + "}";
    }
}
