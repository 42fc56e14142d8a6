/*
 * A host and port pair compared, hashed and printed by value.
 */
package unnamed;

public final class ServiceTarget {
    public final String host;
    public final int port;

    public ServiceTarget(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public final boolean equals(Object value) {
        if (this == value) return true;
        if (!(value instanceof ServiceTarget)) return false;
        ServiceTarget serviceTarget = (ServiceTarget) value;

        // host is dereferenced, so it must be non-null; hosts match only on exact string equality,
        // case included.
        return this.host.equals(serviceTarget.host) &&
                this.port == serviceTarget.port;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode(port) is port itself, so the hash is host hash * 31 + port; port 80
        // adds 80.
        int result = 
            this.host.hashCode() * 31;

        return result + 
            Integer.hashCode(this.port);
    }

    @Override
    public final String toString() {
        return 
            "ServiceTarget(host=" + this.host + ", port=" + this.port + ")";
    }
}
