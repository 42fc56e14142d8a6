/*
 * Holds one connection-state snapshot as an immutable value and converts it to and from a flat
 * positional list of 18 entries. toList writes the fields in constructor order, and the
 * companion's fromList reads them back by the same indices, so both must change together whenever
 * a field is added, removed or reordered. Equality and hashing pass the same fields through
 * PigeonUtils helpers, so two equal snapshots get equal hash codes.
 */
package unnamed

/**
 * The first seven parameters are required. The eleven after them default to null, so callers can
 * leave out any active-link, pairing, metric or code value that is absent.
 */
data class PlatformConnectionSnapshot(val preferredMethod: ConnectionMethod,
                                      val preferredChannel: ConnectionChannel,
                                      val phase: ConnectionState2,
                                      val isScanning: kotlin.Boolean,
                                      val endpoints: kotlin.collections.List<PlatformConnectionEndpoint>,
                                      val savedConnections: kotlin.collections.List<PlatformSavedConnection>,
                                      val quality: ConnectionQuality,
                                      val activeMethod: ConnectionMethod? = null,
                                      val activeChannel: ConnectionChannel? = null,
                                      val activeEndpointId: kotlin.String? = null,
                                      val quickConnectionId: kotlin.String? = null,
                                      val pendingPairingEndpointId: kotlin.String? = null,
                                      val cameraProvidedPairingCode: kotlin.String? = null,
                                      val linkLatencyMillis: kotlin.Long? = null,
                                      val linkThroughputBytesPerSecond: kotlin.Long? = null,
                                      val statusCode: kotlin.String? = null,
                                      val errorCode: kotlin.String? = null,
                                      val recoveryActionCode: kotlin.String? = null) {
  // Index order here is the contract for fromList. preferredMethod is entry 0, quality is entry 6
  // and recoveryActionCode is entry 17. Nulls are kept in place, so the list length stays 18.
  fun toList(): kotlin.collections.List<Any?> = listOf(preferredMethod, preferredChannel, phase, isScanning, endpoints, savedConnections, quality, activeMethod, activeChannel, activeEndpointId, quickConnectionId, pendingPairingEndpointId, cameraProvidedPairingCode, linkLatencyMillis, linkThroughputBytesPerSecond, statusCode, errorCode, recoveryActionCode)

  // Overrides the data-class equality so that every field is compared through
  // PigeonUtils.deepEquals rather than plain equals.
  override fun equals(other: Any?): Boolean {
    // Subclasses and other types are rejected before the identity test. Because of this, the cast
    // below cannot fail.
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as PlatformConnectionSnapshot
    // Fields are compared in declaration order, and && stops at the first pair that differs. This
    // field set must stay identical to the one used in hashCode, or equal snapshots could hash
    // differently.
    return PigeonUtils.deepEquals(this.preferredMethod, that.preferredMethod) &&
        PigeonUtils.deepEquals(this.preferredChannel, that.preferredChannel) &&
        PigeonUtils.deepEquals(this.phase, that.phase) &&
        PigeonUtils.deepEquals(this.isScanning, that.isScanning) &&
        PigeonUtils.deepEquals(this.endpoints, that.endpoints) &&
        PigeonUtils.deepEquals(this.savedConnections, that.savedConnections) &&
        PigeonUtils.deepEquals(this.quality, that.quality) &&
        PigeonUtils.deepEquals(this.activeMethod, that.activeMethod) &&
        PigeonUtils.deepEquals(this.activeChannel, that.activeChannel) &&
        PigeonUtils.deepEquals(this.activeEndpointId, that.activeEndpointId) &&
        PigeonUtils.deepEquals(this.quickConnectionId, that.quickConnectionId) &&
        PigeonUtils.deepEquals(this.pendingPairingEndpointId, that.pendingPairingEndpointId) &&
        PigeonUtils.deepEquals(this.cameraProvidedPairingCode, that.cameraProvidedPairingCode) &&
        PigeonUtils.deepEquals(this.linkLatencyMillis, that.linkLatencyMillis) &&
        PigeonUtils.deepEquals(this.linkThroughputBytesPerSecond, that.linkThroughputBytesPerSecond) &&
        PigeonUtils.deepEquals(this.statusCode, that.statusCode) &&
        PigeonUtils.deepEquals(this.errorCode, that.errorCode) &&
        PigeonUtils.deepEquals(this.recoveryActionCode, that.recoveryActionCode)
  }

  // Uses the usual 31-multiplier scheme, seeded with the class's hash, over the same fields that
  // equals compares.
  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    // Each step computes result = 31 * result + fieldHash, and Int overflow simply wraps. For
    // example, a seed of 1 followed by field hashes 2 and 3 gives (1 * 31 + 2) * 31 + 3 = 1026.
    result = 31 * result + PigeonUtils.deepHash(this.preferredMethod)
    result = 31 * result + PigeonUtils.deepHash(this.preferredChannel)
    result = 31 * result + PigeonUtils.deepHash(this.phase)
    result = 31 * result + PigeonUtils.deepHash(this.isScanning)
    result = 31 * result + PigeonUtils.deepHash(this.endpoints)
    result = 31 * result + PigeonUtils.deepHash(this.savedConnections)
    result = 31 * result + PigeonUtils.deepHash(this.quality)
    result = 31 * result + PigeonUtils.deepHash(this.activeMethod)
    result = 31 * result + PigeonUtils.deepHash(this.activeChannel)
    result = 31 * result + PigeonUtils.deepHash(this.activeEndpointId)
    result = 31 * result + PigeonUtils.deepHash(this.quickConnectionId)
    result = 31 * result + PigeonUtils.deepHash(this.pendingPairingEndpointId)
    result = 31 * result + PigeonUtils.deepHash(this.cameraProvidedPairingCode)
    result = 31 * result + PigeonUtils.deepHash(this.linkLatencyMillis)
    result = 31 * result + PigeonUtils.deepHash(this.linkThroughputBytesPerSecond)
    result = 31 * result + PigeonUtils.deepHash(this.statusCode)
    result = 31 * result + PigeonUtils.deepHash(this.errorCode)
    result = 31 * result + PigeonUtils.deepHash(this.recoveryActionCode)
    return result
  }

  // The companion hosts the decoder, so a snapshot can be built straight from the list shape that
  // toList produces.
  companion object {
    /**
     * Expects at least 18 entries, and any extra entries are ignored. A shorter list throws on
     * indexing. A null or wrongly typed value in a required slot throws on its cast.
     */
    fun fromList(pigeonVar_list: kotlin.collections.List<Any?>): PlatformConnectionSnapshot {
      // Indices 0 to 6 are cast to non-null types, so they must be present.
      val preferredMethod = pigeonVar_list[0] as ConnectionMethod
      val preferredChannel = pigeonVar_list[1] as ConnectionChannel
      val phase = pigeonVar_list[2] as ConnectionState2
      val isScanning = pigeonVar_list[3] as Boolean
      // The cast to a generic List does not check the element types. A wrong element type only
      // fails later, when that element is used.
      val endpoints = pigeonVar_list[4] as kotlin.collections.List<PlatformConnectionEndpoint>
      val savedConnections = pigeonVar_list[5] as kotlin.collections.List<PlatformSavedConnection>
      val quality = pigeonVar_list[6] as ConnectionQuality
      // From index 7 onward the casts are nullable, so null in these slots becomes the matching
      // absent field.
      val activeMethod = pigeonVar_list[7] as ConnectionMethod?
      val activeChannel = pigeonVar_list[8] as ConnectionChannel?
      val activeEndpointId = pigeonVar_list[9] as kotlin.String?
      val quickConnectionId = pigeonVar_list[10] as kotlin.String?
      val pendingPairingEndpointId = pigeonVar_list[11] as kotlin.String?
      val cameraProvidedPairingCode = pigeonVar_list[12] as kotlin.String?
      val linkLatencyMillis = pigeonVar_list[13] as kotlin.Long?
      val linkThroughputBytesPerSecond = pigeonVar_list[14] as kotlin.Long?
      val statusCode = pigeonVar_list[15] as kotlin.String?
      val errorCode = pigeonVar_list[16] as kotlin.String?
      val recoveryActionCode = pigeonVar_list[17] as kotlin.String?
      return PlatformConnectionSnapshot(preferredMethod, preferredChannel, phase, isScanning, endpoints, savedConnections, quality, activeMethod, activeChannel, activeEndpointId, quickConnectionId, pendingPairingEndpointId, cameraProvidedPairingCode, linkLatencyMillis, linkThroughputBytesPerSecond, statusCode, errorCode, recoveryActionCode)
    }
  }
}
