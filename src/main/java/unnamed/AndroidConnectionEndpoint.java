/*
 * An endpoint value with final fields: identity and display text, connection type and status, two
 * flags, the channels it offers, and optional network-service details. It has two constructors.
 * The full one stores fifteen values as given. The mask-taking one puts defaults into chosen
 * fields and supplies the service domain itself. copy builds a new instance that keeps most fields
 * and can replace method, saved and channels. equals, hashCode and toString all cover the same
 * fifteen fields, so endpoints that are equal also hash equally.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AndroidConnectionEndpoint {
    public final String id;
    public final String title;
    public final String subtitle;
    public final ConnectionType method;
    public final EndpointStatus state;
    public final boolean connectable;
    public final boolean saved;
    public final List<ConnectionOptions> availableChannels;
    public final String host;
    /**
     * Boxed so that an absent port can be null, unlike a primitive int.
     */
    public final Integer port;
    public final String serviceName;
    public final String serviceType;
    /**
     * Set by the mask-taking constructor to "local." unless its 0x1000 bit is set.
     */
    public final String serviceDomain;
    public final String networkScope;
    public final String note;

    /**
     * Each set bit in defaults replaces one argument. 0x80 replaces channels with SmartDevice and
     * Computer, and 0x100, 0x200, 0x400, 0x800 and 0x2000 null host, port, serviceName,
     * serviceType and networkScope. serviceDomain is never taken from a parameter: it is "local."
     * when bit 0x1000 is clear and null when it is set. For example, defaults 0x180 gives the two
     * default channels and a null host, and keeps the other arguments.
     */
    public AndroidConnectionEndpoint(String id, String title, String subtitle, ConnectionType method,
            EndpointStatus state, boolean connectable, boolean saved, List channels, String host, Integer port,
            String serviceName, String serviceType, String networkScope, String note, int defaults) {
        this(id, title, subtitle, method, state, connectable, saved,
                (defaults & 0x80) != 0
                        ? java.util.Arrays.asList(ConnectionOptions.SmartDevice, ConnectionOptions.Computer)
                        : channels,
                (defaults & 0x100) != 0 ? null : host, (defaults & 0x200) != 0 ? null : port,
                (defaults & 0x400) != 0 ? null : serviceName, (defaults & 0x800) != 0 ? null : serviceType,
                (defaults & 0x1000) != 0 ? null : "local.", (defaults & 0x2000) != 0 ? null : networkScope, note);
    }

    /**
     * A set bit in mask keeps the old value; a clear bit takes the argument. Bit 8 is for method,
     * 0x40 for saved and 0x80 for channels. All other fields are always taken from endpoint. For
     * example, mask 0x48 keeps method and saved and uses the new channels list. The list reference
     * is shared, not copied.
     */
    public static AndroidConnectionEndpoint copy(AndroidConnectionEndpoint endpoint, ConnectionType method,
            boolean saved, List channels, int mask) {
        String id = endpoint.id;
        String title = endpoint.title;
        String subtitle = endpoint.subtitle;
        ConnectionType newMethod = (mask & 8) != 0 ? endpoint.method : method;
        EndpointStatus state = endpoint.state;
        boolean connectable = endpoint.connectable;
        boolean newSaved = (mask & 0x40) != 0 ? endpoint.saved : saved;
        List newChannels;
        if ((mask & 0x80) != 0) {
            newChannels = endpoint.availableChannels;
        } else {
            newChannels = channels;
        }
        String host = endpoint.host;
        Integer port = endpoint.port;
        String serviceName = endpoint.serviceName;
        String serviceType = endpoint.serviceType;
        String serviceDomain = endpoint.serviceDomain;
        String networkScope = endpoint.networkScope;
        String note = endpoint.note;
        return new AndroidConnectionEndpoint(id, title, subtitle, newMethod, state, connectable, newSaved, newChannels,
                host, port, serviceName, serviceType, serviceDomain, networkScope, note);
    }

    /**
     * Compares all fields in declaration order and returns false at the first mismatch.
     * Intrinsics.areEqual treats two nulls as equal, and the enums are compared by identity.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AndroidConnectionEndpoint)) {
            return false;
        }
        AndroidConnectionEndpoint other = (AndroidConnectionEndpoint) o;
        if (!Intrinsics.areEqual(id, other.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(title, other.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(subtitle, other.subtitle)) {
            return false;
        }
        if (method != other.method) {
            return false;
        }
        if (state != other.state) {
            return false;
        }
        if (connectable != other.connectable) {
            return false;
        }
        if (saved != other.saved) {
            return false;
        }
        if (!Intrinsics.areEqual(availableChannels, other.availableChannels)) {
            return false;
        }
        if (!Intrinsics.areEqual(host, other.host)) {
            return false;
        }
        if (!Intrinsics.areEqual(port, other.port)) {
            return false;
        }
        if (!Intrinsics.areEqual(serviceName, other.serviceName)) {
            return false;
        }
        if (!Intrinsics.areEqual(serviceType, other.serviceType)) {
            return false;
        }
        if (!Intrinsics.areEqual(serviceDomain, other.serviceDomain)) {
            return false;
        }
        if (!Intrinsics.areEqual(networkScope, other.networkScope)) {
            return false;
        }
        if (!Intrinsics.areEqual(note, other.note)) {
            return false;
        }
        return true;
    }

    /**
     * Uses a 31-multiplier chain in the same field order as equals. id, method, state and
     * availableChannels are dereferenced directly, so each must be non-null or this throws
     * NullPointerException. The nullable fields from host to note add 0 when null.
     */
    @Override
    public final int hashCode() {
        int idHash = id.hashCode() * 31;
        int titleHash = StringBuilders.mixStringHash(title, idHash, 31);
        int subtitleHash = StringBuilders.mixStringHash(subtitle, titleHash, 31);
        int methodHash = (this.method.hashCode() + subtitleHash) * 31;
        int flagsHash = (((this.state.hashCode() + methodHash) * 31 + Boolean.hashCode(connectable)) * 31
                + Boolean.hashCode(saved)) * 31;
        int channelsHash = (flagsHash + availableChannels.hashCode()) * 31;
        int zero = 0;
        String host = this.host;
        int hostHash = (channelsHash + (host == null ? 0 : host.hashCode())) * 31;
        Integer port = this.port;
        int portHash = (hostHash + (port == null ? 0 : port.hashCode())) * 31;
        String serviceName = this.serviceName;
        int serviceNameHash = (portHash + (serviceName == null ? 0 : serviceName.hashCode())) * 31;
        String serviceType = this.serviceType;
        int serviceTypeHash = (serviceNameHash + (serviceType == null ? 0 : serviceType.hashCode())) * 31;
        String serviceDomain = this.serviceDomain;
        int serviceDomainHash = (serviceTypeHash + (serviceDomain == null ? 0 : serviceDomain.hashCode())) * 31;
        String networkScope = this.networkScope;
        int networkScopeHash = (serviceDomainHash + (networkScope == null ? 0 : networkScope.hashCode())) * 31;
        String note = this.note;
        return networkScopeHash + (note != null ? note.hashCode() : zero);
    }

    /**
     * Output looks like "AndroidConnectionEndpoint(id=a, title=b, ..., note=null)". The two flags
     * are labelled isConnectable and isSaved.
     */
    @Override
    public final String toString() {
        StringBuilder builder = StringBuilders.startBuilder("AndroidConnectionEndpoint(id=", id, ", title=", title,
                ", subtitle=");
        builder.append(subtitle);
        builder.append(", method=");
        builder.append(method);
        builder.append(", state=");
        builder.append(state);
        builder.append(", isConnectable=");
        builder.append(connectable);
        builder.append(", isSaved=");
        builder.append(saved);
        builder.append(", availableChannels=");
        builder.append(availableChannels);
        builder.append(", host=");
        builder.append(host);
        builder.append(", port=");
        builder.append(port);
        builder.append(", serviceName=");
        StringBuilders.appendPair(builder, serviceName, ", serviceType=", serviceType, ", serviceDomain=");
        StringBuilders.appendPair(builder, serviceDomain, ", networkScope=", networkScope, ", note=");
        return MessageFormat.appendAndFinish(builder, note, ")");
    }

    /**
     * Stores every argument as given, with no null checks or list copy. The nullable fields may be
     * null, but hashCode needs id, method, state and availableChannels to be non-null.
     */
    public AndroidConnectionEndpoint(String id, String title, String subtitle, ConnectionType method,
            EndpointStatus state, boolean connectable, boolean saved, List availableChannels, String host,
            Integer port, String serviceName, String serviceType, String serviceDomain, String networkScope,
            String note) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.method = method;
        this.state = state;
        this.connectable = connectable;
        this.saved = saved;
        this.availableChannels = availableChannels;
        this.host = host;
        this.port = port;
        this.serviceName = serviceName;
        this.serviceType = serviceType;
        this.serviceDomain = serviceDomain;
        this.networkScope = networkScope;
        this.note = note;
    }
}
