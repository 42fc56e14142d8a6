/*
 * A value naming a service by name, target and port. equals, hashCode and toString all use those
 * three fields; toString output looks like "Service(name=a, target=b, port=80)".
 */
package unnamed;

public final class ServiceEndpoint implements ServiceKey {
    public final String name;
    public final String target;
    public final int port;

    /**
     * The port comes first in the argument order, unlike the field order.
     */
    public ServiceEndpoint(int port, String name, String target) {
        this.name = name;
        this.target = target;
        this.port = port;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ServiceEndpoint) {
                ServiceEndpoint other = (ServiceEndpoint) o;
                // name and target are dereferenced, so a null name throws here. hashCode needs
                // both to be non-null.
                if (name.equals(other.name) && target.equals(other.target) && port == other.port) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int nameHash = name.hashCode() * 31;
        int targetHash = StringBuilders.mixStringHash(target, nameHash, 31);
        return Integer.hashCode(port) + targetHash;
    }

    @Override
    public final String toString() {
        return StringBuilders.startBuilder("Service(name=", name, ", target=", target, ", port=").append(port)
                .append(")").toString();
    }
}
