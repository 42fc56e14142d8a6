/*
 * Immutable record of one saved connection. The id, title, detail, connection type and connection
 * options must be non-null. The save time is a primitive epoch-millisecond value, and the last
 * known host and port, the service name, type and domain, and the network scope may each be null.
 * equals and hashCode cover all twelve fields in the same order, and toString prints them under
 * the label AndroidSavedConnection.
 */
package unnamed;

public final class SavedConnection {
    public final String connectionId;
    public final String title;
    public final String detail;
    public final ConnectionType method;
    public final ConnectionOptions lastChannel;
    public final long savedAtEpochMillis;
    public final String lastKnownHost;
    public final Integer lastKnownPort;
    public final String serviceName;
    public final String serviceType;
    public final String serviceDomain;
    public final String networkScope;

    public SavedConnection(String str, String str2, String str3, ConnectionType connectionType, ConnectionOptions connectionOptions, long j, String str4, Integer num, String str5, String str6, String str7, String str8) {
        // Each getClass call throws NullPointerException for a null argument, so an object is
        // never built with any of the first five fields missing. The last six are stored as given,
        // null included.
        str.getClass();
        str2.getClass();
        str3.getClass();
        connectionType.getClass();
        connectionOptions.getClass();
        this.connectionId = str;
        this.title = str2;
        this.detail = str3;
        this.method = connectionType;
        this.lastChannel = connectionOptions;
        this.savedAtEpochMillis = j;
        this.lastKnownHost = str4;
        this.lastKnownPort = num;
        this.serviceName = str5;
        this.serviceType = str6;
        this.serviceDomain = str7;
        this.networkScope = str8;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SavedConnection)) {
            return false;
        }
        SavedConnection savedConnection = (SavedConnection) obj;
        // Strings and the nullable fields go through ObjectUtils.areEqual. The first mismatch
        // returns false without checking later fields.
        if (!ObjectUtils.areEqual(this.connectionId, savedConnection.connectionId)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.title, savedConnection.title)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.detail, savedConnection.detail)) {
            return false;
        }
        // Connection type and options are compared by reference, and the save time numerically.
        if (this.method != savedConnection.method || this.lastChannel != savedConnection.lastChannel || this.savedAtEpochMillis != savedConnection.savedAtEpochMillis) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.lastKnownHost, savedConnection.lastKnownHost)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.lastKnownPort, savedConnection.lastKnownPort)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.serviceName, savedConnection.serviceName)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.serviceType, savedConnection.serviceType)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.serviceDomain, savedConnection.serviceDomain)) {
            return false;
        }
        return ObjectUtils.areEqual(this.networkScope, savedConnection.networkScope);
    }

    @Override
    public final int hashCode() {
        // Folds the first six fields in order (connectionId, title, detail, method, lastChannel
        // and savedAtEpochMillis), multiplying by 31 between steps through the StringBuilders
        // helpers. These fields are dereferenced without checks because the constructor rejects
        // null for the first five and the save time is primitive.
        int hash = StringBuilders.mixLongHash(this.savedAtEpochMillis, (this.lastChannel.hashCode() + ((this.method.hashCode() + StringBuilders.mixHash(this.detail, StringBuilders.mixHash(this.title, this.connectionId.hashCode() * 31, 31), 31)) * 31)) * 31, 31);
        String str = this.lastKnownHost;
        // From here each nullable field adds 0 when null, or else its own hashCode. The running
        // total is multiplied by 31 before the next field, so networkScope is added last without a
        // multiply.
        int iHashCode = (hash + (str == null ? 0 : str.hashCode())) * 31;
        Integer num = this.lastKnownPort;
        int iHashCode2 = (iHashCode + (num == null ? 0 : num.hashCode())) * 31;
        String str2 = this.serviceName;
        int iHashCode3 = (iHashCode2 + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.serviceType;
        int iHashCode4 = (iHashCode3 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.serviceDomain;
        int iHashCode5 = (iHashCode4 + (str4 == null ? 0 : str4.hashCode())) * 31;
        String str5 = this.networkScope;
        return iHashCode5 + (str5 != null ? str5.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Output starts with the label AndroidSavedConnection, not the class name, followed by id,
        // title and detail.
        StringBuilder builder = StringBuilders.newBuilder("AndroidSavedConnection(id=", this.connectionId, ", title=", this.title, ", detail=");
        builder.append(this.detail);
        builder.append(", method=");
        builder.append(this.method);
        builder.append(", lastChannel=");
        builder.append(this.lastChannel);
        builder.append(", savedAtEpochMillis=");
        builder.append(this.savedAtEpochMillis);
        builder.append(", lastKnownHost=");
        builder.append(this.lastKnownHost);
        builder.append(", lastKnownPort=");
        builder.append(this.lastKnownPort);
        // The four service and scope fields are appended as two label and value pairs per call.
        StringBuilders.appendPairs(builder, ", serviceName=", this.serviceName, ", serviceType=", this.serviceType);
        StringBuilders.appendPairs(builder, ", serviceDomain=", this.serviceDomain, ", networkScope=", this.networkScope);
        builder.append(")");
        return builder.toString();
    }
}
