/*
 * Value pairing a network interface name with one of its address strings. Two instances are equal
 * when both strings are equal, and the hash is interfaceName*31 + address, which is consistent
 * with that equality. Neither field is null-checked, so equals and hashCode throw
 * NullPointerException if either one is null.
 */
package unnamed;

public final class AndroidNetworkInterfaceAddress {
    public final String address;
    public final String interfaceName;

    public AndroidNetworkInterfaceAddress(String interfaceName, String address) {
        this.interfaceName = interfaceName;
        this.address = address;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof AndroidNetworkInterfaceAddress) {
                AndroidNetworkInterfaceAddress other = (AndroidNetworkInterfaceAddress) o;
                if (this.interfaceName.equals(other.interfaceName) && this.address.equals(other.address)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return (this.interfaceName.hashCode() * 31) + this.address.hashCode();
    }

    @Override
    public final String toString() {
        return MessageFormat.concat("AndroidNetworkInterfaceAddress(interfaceName=", this.interfaceName, ", address=", this.address, ")");
    }
}
