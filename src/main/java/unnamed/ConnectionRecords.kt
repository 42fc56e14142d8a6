/*
 * Gives CameraConnectionManager its own names for fields of ConnectionSnapshot,
 * AndroidConnectionEndpoint and SavedConnection as read-only extension properties. It also adds
 * copy functions with named, defaulted arguments that pass on to the records' constructor or copy
 * function. Each getter only returns the underlying field, so reading a record through these names
 * never changes it.
 */
package unnamed

// The names CameraConnectionManager reads the connection records under, and their copies with
// named arguments over the records' own copy functions.

val ConnectionSnapshot.selectedMethod: ConnectionType get() = preferredMethod

val ConnectionSnapshot.selectedChannel: ConnectionOptions get() = preferredChannel

val ConnectionSnapshot.suggestedPairingCode: String? get() = cameraProvidedPairingCode

/**
 * Each parameter defaults to the receiver's current field, so a call such as copy(phase =
 * ConnectionPhase.Failed) keeps the other sixteen values and changes only the phase. The arguments
 * reach the constructor by position, so their order must match the ConnectionSnapshot
 * constructor's.
 */
fun ConnectionSnapshot.copy(
    selectedMethod: ConnectionType = preferredMethod,
    selectedChannel: ConnectionOptions = preferredChannel,
    phase: ConnectionPhase = this.phase,
    isScanning: Boolean = this.isScanning,
    endpoints: List<AndroidConnectionEndpoint> = asEndpoints(this.endpoints),
    savedConnections: List<SavedConnection> = asSavedConnections(this.savedConnections),
    quality: ConnectionQuality2 = this.quality,
    activeMethod: ConnectionType? = this.activeMethod,
    activeChannel: ConnectionOptions? = this.activeChannel,
    activeEndpointId: String? = this.activeEndpointId,
    quickConnectionId: String? = this.quickConnectionId,
    pendingPairingEndpointId: String? = this.pendingPairingEndpointId,
    suggestedPairingCode: String? = cameraProvidedPairingCode,
    linkLatencyMillis: Long? = this.linkLatencyMillis,
    statusCode: String = this.statusCode,
    errorCode: String? = this.errorCode,
    recoveryActionCode: String? = this.recoveryActionCode,
): ConnectionSnapshot = ConnectionSnapshot(
    selectedMethod, selectedChannel, phase, isScanning, endpoints, savedConnections, quality, activeMethod,
    activeChannel, activeEndpointId, quickConnectionId, pendingPairingEndpointId, suggestedPairingCode,
    linkLatencyMillis, statusCode, errorCode, recoveryActionCode,
)

val AndroidConnectionEndpoint.endpointId: String get() = id

val AndroidConnectionEndpoint.status: EndpointStatus get() = state

val AndroidConnectionEndpoint.isSaved: Boolean get() = saved

/**
 * The cast is unchecked: no element is tested here, so an element that is not a ConnectionOptions
 * fails only when it is read as one.
 */
@Suppress("UNCHECKED_CAST")
val AndroidConnectionEndpoint.channels: List<ConnectionOptions> get() = availableChannels as List<ConnectionOptions>

val AndroidConnectionEndpoint.detail: String? get() = note

/**
 * Changes only the method, the saved flag and the channels; every other field comes from the
 * receiver through the record's own copy.
 */
fun AndroidConnectionEndpoint.copy(
    method: ConnectionType = this.method,
    isSaved: Boolean = saved,
    channels: List<ConnectionOptions> = this.channels,
): AndroidConnectionEndpoint = AndroidConnectionEndpoint.copy(this, method, isSaved, channels, 0)

val SavedConnection.subtitle: String get() = detail

val SavedConnection.channel: ConnectionOptions get() = lastChannel

/**
 * Lets the snapshot copy hand on the stored lists under their element types without building new
 * lists; like channels, these casts check no elements.
 */
@Suppress("UNCHECKED_CAST")
private fun asEndpoints(list: List<*>): List<AndroidConnectionEndpoint> = list as List<AndroidConnectionEndpoint>

@Suppress("UNCHECKED_CAST")
private fun asSavedConnections(list: List<*>): List<SavedConnection> = list as List<SavedConnection>
