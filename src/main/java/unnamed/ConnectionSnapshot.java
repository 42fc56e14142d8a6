/*
 * Immutable record of a camera connection's state: the user's preferences, the current phase,
 * discovered endpoints, saved connections, what is active now, and status, error and recovery
 * codes. The constructor rejects nulls in the required fields. copy builds a changed snapshot by
 * taking each field either from the source or from an argument, according to a bit mask. equals,
 * hashCode and toString all cover the same fields, so snapshots compare by value.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class ConnectionSnapshot {
    /**
     * The constructor accepts null for these ten fields. copy, however, rejects a null statusCode,
     * and equals calls statusCode.equals directly, so any snapshot that is compared needs a status
     * code.
     */
    public final ConnectionType activeMethod;
    public final ConnectionOptions activeChannel;
    public final String activeEndpointId;
    public final String quickConnectionId;
    public final String pendingPairingEndpointId;
    public final String cameraProvidedPairingCode;
    public final Long linkLatencyMillis;
    public final String statusCode;
    public final String errorCode;
    public final String recoveryActionCode;
    public final ConnectionType preferredMethod;
    public final ConnectionOptions preferredChannel;
    public final ConnectionPhase phase;
    public final boolean isScanning;
    /**
     * Both lists are stored as given, so later changes to them show up in this snapshot and in its
     * equals and hashCode.
     */
    public final List<AndroidConnectionEndpoint> endpoints;
    public final List<SavedConnection> savedConnections;
    public final ConnectionQuality2 quality;

    public ConnectionSnapshot(ConnectionType preferredMethod, ConnectionOptions preferredChannel, ConnectionPhase phase, boolean isScanning, List<AndroidConnectionEndpoint> endpoints, List<SavedConnection> savedConnections, ConnectionQuality2 quality, ConnectionType activeMethod, ConnectionOptions activeChannel, String activeEndpointId, String quickConnectionId, String pendingPairingEndpointId, String cameraProvidedPairingCode, Long linkLatencyMillis, String statusCode, String errorCode, String recoveryActionCode) {
        // getClass() on a null argument throws NullPointerException, so a missing value in any of
        // these six parameters is rejected before a field is set. isScanning is a primitive and
        // needs no check.
        preferredMethod.getClass();
        preferredChannel.getClass();
        phase.getClass();
        endpoints.getClass();
        savedConnections.getClass();
        quality.getClass();
        this.preferredMethod = preferredMethod;
        this.preferredChannel = preferredChannel;
        this.phase = phase;
        this.isScanning = isScanning;
        this.endpoints = endpoints;
        this.savedConnections = savedConnections;
        this.quality = quality;
        this.activeMethod = activeMethod;
        this.activeChannel = activeChannel;
        this.activeEndpointId = activeEndpointId;
        this.quickConnectionId = quickConnectionId;
        this.pendingPairingEndpointId = pendingPairingEndpointId;
        this.cameraProvidedPairingCode = cameraProvidedPairingCode;
        this.linkLatencyMillis = linkLatencyMillis;
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.recoveryActionCode = recoveryActionCode;
    }

    // Each bit of mask keeps the matching field of source instead of the given value.
    public static ConnectionSnapshot copy(ConnectionSnapshot source, ConnectionType preferredMethod, ConnectionOptions preferredChannel, ConnectionPhase phase, boolean isScanning, List endpoints, List savedConnections, ConnectionQuality2 quality, ConnectionType activeMethod, ConnectionOptions activeChannel, String activeEndpointId, String quickConnectionId, String pendingPairingEndpointId, String cameraProvidedPairingCode, Long linkLatencyMillis, String statusCode, String errorCode, String recoveryActionCode, int mask) {
        // Bit values double in parameter order: 1 preferredMethod, 2 preferredChannel, 4 phase, 8
        // isScanning, and so on up to 8192 for linkLatencyMillis. No line here reads 16384;
        // statusCode, errorCode and recoveryActionCode use 32768, 65536 and 131072. For example,
        // mask 4 keeps only the source phase and takes every other field from the arguments.
        ConnectionType newPreferredMethod = (mask & 1) != 0 ? source.preferredMethod : preferredMethod;
        ConnectionOptions newPreferredChannel = (mask & 2) != 0 ? source.preferredChannel : preferredChannel;
        ConnectionPhase newPhase = (mask & 4) != 0 ? source.phase : phase;
        boolean newIsScanning = (mask & 8) != 0 ? source.isScanning : isScanning;
        List newEndpoints = (mask & 16) != 0 ? source.endpoints : endpoints;
        List newSavedConnections = (mask & 32) != 0 ? source.savedConnections : savedConnections;
        ConnectionQuality2 newQuality = (mask & 64) != 0 ? source.quality : quality;
        ConnectionType newActiveMethod = (mask & 128) != 0 ? source.activeMethod : activeMethod;
        ConnectionOptions newActiveChannel = (mask & 256) != 0 ? source.activeChannel : activeChannel;
        String newActiveEndpointId = (mask & 512) != 0 ? source.activeEndpointId : activeEndpointId;
        String newQuickConnectionId = (mask & 1024) != 0 ? source.quickConnectionId : quickConnectionId;
        String newPendingPairingEndpointId = (mask & 2048) != 0 ? source.pendingPairingEndpointId : pendingPairingEndpointId;
        String newCameraProvidedPairingCode = (mask & 4096) != 0 ? source.cameraProvidedPairingCode : cameraProvidedPairingCode;
        Long newLinkLatencyMillis = (mask & 8192) != 0 ? source.linkLatencyMillis : linkLatencyMillis;
        source.getClass();
        String newStatusCode = (mask & 32768) != 0 ? source.statusCode : statusCode;
        String newErrorCode = (mask & 65536) != 0 ? source.errorCode : errorCode;
        String newRecoveryActionCode = (mask & 131072) != 0 ? source.recoveryActionCode : recoveryActionCode;
        source.getClass();
        // The chosen values are checked after selection, so a null argument is accepted only when
        // its mask bit keeps the source value. statusCode is checked here even though the
        // constructor does not check it.
        newPreferredMethod.getClass();
        newPreferredChannel.getClass();
        newPhase.getClass();
        newEndpoints.getClass();
        newSavedConnections.getClass();
        newQuality.getClass();
        newStatusCode.getClass();
        return new ConnectionSnapshot(newPreferredMethod, newPreferredChannel, newPhase, newIsScanning, newEndpoints, newSavedConnections, newQuality, newActiveMethod, newActiveChannel, newActiveEndpointId, newQuickConnectionId, newPendingPairingEndpointId, newCameraProvidedPairingCode, newLinkLatencyMillis, newStatusCode, newErrorCode, newRecoveryActionCode);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false rather than throwing.
        if (!(obj instanceof ConnectionSnapshot)) {
            return false;
        }
        ConnectionSnapshot other = (ConnectionSnapshot) obj;
        // Enum fields are compared by identity and the nullable fields through Intrinsics.areEqual. Any change
        // to the fields compared here needs the same change in hashCode.
        return this.preferredMethod == other.preferredMethod && this.preferredChannel == other.preferredChannel && this.phase == other.phase && this.isScanning == other.isScanning && Intrinsics.areEqual(this.endpoints, other.endpoints) && Intrinsics.areEqual(this.savedConnections, other.savedConnections) && this.quality == other.quality && this.activeMethod == other.activeMethod && this.activeChannel == other.activeChannel && Intrinsics.areEqual(this.activeEndpointId, other.activeEndpointId) && Intrinsics.areEqual(this.quickConnectionId, other.quickConnectionId) && Intrinsics.areEqual(this.pendingPairingEndpointId, other.pendingPairingEndpointId) && Intrinsics.areEqual(this.cameraProvidedPairingCode, other.cameraProvidedPairingCode) && Intrinsics.areEqual(this.linkLatencyMillis, other.linkLatencyMillis) && this.statusCode.equals(other.statusCode) && Intrinsics.areEqual(this.errorCode, other.errorCode) && Intrinsics.areEqual(this.recoveryActionCode, other.recoveryActionCode);
    }

    @Override
    public final int hashCode() {
        // Covers preferredMethod, preferredChannel, phase, isScanning, endpoints, savedConnections
        // and quality, starting from preferredMethod.hashCode() * 31 and adding later fields in
        // constructor order with 31 as the multiplier.
        int hashCode = (this.quality.hashCode() + pd0.e(this.savedConnections, pd0.e(this.endpoints, pd0.d((this.phase.hashCode() + ((this.preferredChannel.hashCode() + (this.preferredMethod.hashCode() * 31)) * 31)) * 31, 31, this.isScanning), 31), 31)) * 31;
        ConnectionType activeMethod = this.activeMethod;
        // Each nullable field adds 0 when null, so a snapshot whose optional fields are all unset
        // hashes from the required fields alone.
        int hashCode2 = (hashCode + (activeMethod == null ? 0 : activeMethod.hashCode())) * 31;
        ConnectionOptions activeChannel = this.activeChannel;
        int hashCode3 = (hashCode2 + (activeChannel == null ? 0 : activeChannel.hashCode())) * 31;
        String activeEndpointId = this.activeEndpointId;
        int hashCode4 = (hashCode3 + (activeEndpointId == null ? 0 : activeEndpointId.hashCode())) * 31;
        String quickConnectionId = this.quickConnectionId;
        int hashCode5 = (hashCode4 + (quickConnectionId == null ? 0 : quickConnectionId.hashCode())) * 31;
        String pendingPairingEndpointId = this.pendingPairingEndpointId;
        int hashCode6 = (hashCode5 + (pendingPairingEndpointId == null ? 0 : pendingPairingEndpointId.hashCode())) * 31;
        String cameraProvidedPairingCode = this.cameraProvidedPairingCode;
        int hashCode7 = (hashCode6 + (cameraProvidedPairingCode == null ? 0 : cameraProvidedPairingCode.hashCode())) * 31;
        Long linkLatencyMillis = this.linkLatencyMillis;
        // 961 = 31 * 31: the always-null link throughput slot adds nothing.
        int hashCode8 = (hashCode7 + (linkLatencyMillis == null ? 0 : linkLatencyMillis.hashCode())) * 961;
        // statusCode is folded in with no null branch, matching equals, which also treats it as
        // present.
        int hashCode9 = StringBuilders.combineObject(this.statusCode, hashCode8, 31);
        String errorCode = this.errorCode;
        int hashCode10 = (hashCode9 + (errorCode == null ? 0 : errorCode.hashCode())) * 31;
        String recoveryActionCode = this.recoveryActionCode;
        return hashCode10 + (recoveryActionCode != null ? recoveryActionCode.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // The text begins with AndroidConnectionSnapshot( rather than the class name.
        StringBuilder sb = new StringBuilder("AndroidConnectionSnapshot(preferredMethod=");
        sb.append(this.preferredMethod);
        sb.append(", preferredChannel=");
        sb.append(this.preferredChannel);
        sb.append(", phase=");
        sb.append(this.phase);
        sb.append(", isScanning=");
        sb.append(this.isScanning);
        sb.append(", endpoints=");
        sb.append(this.endpoints);
        sb.append(", savedConnections=");
        sb.append(this.savedConnections);
        sb.append(", quality=");
        sb.append(this.quality);
        sb.append(", activeMethod=");
        sb.append(this.activeMethod);
        sb.append(", activeChannel=");
        sb.append(this.activeChannel);
        sb.append(", activeEndpointId=");
        sb.append(this.activeEndpointId);
        sb.append(", quickConnectionId=");
        // The helper receives the values and labels in output order, continuing the name=value
        // sequence through pendingPairingEndpointId and ending with the cameraProvidedPairingCode
        // label.
        StringBuilders.appendFields(sb, this.quickConnectionId, ", pendingPairingEndpointId=", this.pendingPairingEndpointId, ", cameraProvidedPairingCode=");
        sb.append(this.cameraProvidedPairingCode);
        sb.append(", linkLatencyMillis=");
        sb.append(this.linkLatencyMillis);
        // A linkThroughputBytesPerSecond entry is always printed as null; no field holds it, and
        // hashCode reserves a matching empty slot.
        sb.append(", linkThroughputBytesPerSecond=");
        sb.append((Object) null);
        sb.append(", statusCode=");
        StringBuilders.appendFields(sb, this.statusCode, ", errorCode=", this.errorCode, ", recoveryActionCode=");
        return pd0.n(sb, this.recoveryActionCode, ")");
    }
}
