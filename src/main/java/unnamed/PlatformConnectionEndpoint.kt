/*
 * Carries one connection endpoint across the Flutter message channel as a fixed fourteen-slot
 * list. fromList rebuilds an instance by reading each slot by position, and toList writes the
 * fields back in the same order. The two must therefore change together and stay aligned with the
 * other side of the channel. The first eight fields are required; the last six are optional and
 * default to null. Equality and hashing are redefined to go through the shared deep helpers, field
 * by field, in the same order.
 */
package unnamed

data class PlatformConnectionEndpoint(
  val id: String,
  val title: String,
  val subtitle: String,
  val method: ConnectionMethod,
  val state: ProbeState,
  val isConnectable: Boolean,
  val isSaved: Boolean,
  val availableChannels: List<ConnectionChannel>,
  val host: String? = null,
  val port: Long? = null,
  val serviceName: String? = null,
  val serviceType: String? = null,
  val serviceDomain: String? = null,
  val noteCode: String? = null
) {
  companion object {
    /**
     * Expects at least fourteen entries; a shorter list throws IndexOutOfBoundsException, and a
     * null or wrongly typed value in slots 0 to 7 makes the cast throw.
     */
    fun fromList(pigeonVar_list: List<Any?>): PlatformConnectionEndpoint {
      val id = pigeonVar_list[0] as String
      val title = pigeonVar_list[1] as String
      val subtitle = pigeonVar_list[2] as String
      val method = pigeonVar_list[3] as ConnectionMethod
      val state = pigeonVar_list[4] as ProbeState
      val isConnectable = pigeonVar_list[5] as Boolean
      val isSaved = pigeonVar_list[6] as Boolean
      // Unchecked cast: only the List type is verified, not the element types.
      val availableChannels = pigeonVar_list[7] as List<ConnectionChannel>
      // Slots 8 to 13 use nullable casts, so null is accepted there and becomes the field's absent
      // value.
      val host = pigeonVar_list[8] as String?
      val port = pigeonVar_list[9] as Long?
      val serviceName = pigeonVar_list[10] as String?
      val serviceType = pigeonVar_list[11] as String?
      val serviceDomain = pigeonVar_list[12] as String?
      val noteCode = pigeonVar_list[13] as String?
      return PlatformConnectionEndpoint(
        id,
        title,
        subtitle,
        method,
        state,
        isConnectable,
        isSaved,
        availableChannels,
        host,
        port,
        serviceName,
        serviceType,
        serviceDomain,
        noteCode
      )
    }
  }
  fun toList(): List<Any?> {
    // The list always has fourteen entries, with nulls kept in place for absent optional fields so
    // positions stay fixed.
    return listOf(
      id,
      title,
      subtitle,
      method,
      state,
      isConnectable,
      isSaved,
      availableChannels,
      host,
      port,
      serviceName,
      serviceType,
      serviceDomain,
      noteCode,
    )
  }

  // Field-wise comparison through the shared deep-equality helper.
  override fun equals(other: Any?): Boolean {
    // The exact runtime class is compared, and null is rejected before the identity shortcut.
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as PlatformConnectionEndpoint
    return PigeonUtils.deepEquals(this.id, that.id) &&
      PigeonUtils.deepEquals(this.title, that.title) &&
      PigeonUtils.deepEquals(this.subtitle, that.subtitle) &&
      PigeonUtils.deepEquals(this.method, that.method) &&
      PigeonUtils.deepEquals(this.state, that.state) &&
      PigeonUtils.deepEquals(this.isConnectable, that.isConnectable) &&
      PigeonUtils.deepEquals(this.isSaved, that.isSaved) &&
      PigeonUtils.deepEquals(this.availableChannels, that.availableChannels) &&
      PigeonUtils.deepEquals(this.host, that.host) &&
      PigeonUtils.deepEquals(this.port, that.port) &&
      PigeonUtils.deepEquals(this.serviceName, that.serviceName) &&
      PigeonUtils.deepEquals(this.serviceType, that.serviceType) &&
      PigeonUtils.deepEquals(this.serviceDomain, that.serviceDomain) &&
      PigeonUtils.deepEquals(this.noteCode, that.noteCode)
  }

  override fun hashCode(): Int {
    // Starts from the class hash and folds in each field with the usual 31 multiplier, in the same
    // order as equals; Int overflow simply wraps around.
    var result = javaClass.hashCode()
    result = 31 * result + PigeonUtils.deepHash(this.id)
    result = 31 * result + PigeonUtils.deepHash(this.title)
    result = 31 * result + PigeonUtils.deepHash(this.subtitle)
    result = 31 * result + PigeonUtils.deepHash(this.method)
    result = 31 * result + PigeonUtils.deepHash(this.state)
    result = 31 * result + PigeonUtils.deepHash(this.isConnectable)
    result = 31 * result + PigeonUtils.deepHash(this.isSaved)
    result = 31 * result + PigeonUtils.deepHash(this.availableChannels)
    result = 31 * result + PigeonUtils.deepHash(this.host)
    result = 31 * result + PigeonUtils.deepHash(this.port)
    result = 31 * result + PigeonUtils.deepHash(this.serviceName)
    result = 31 * result + PigeonUtils.deepHash(this.serviceType)
    result = 31 * result + PigeonUtils.deepHash(this.serviceDomain)
    result = 31 * result + PigeonUtils.deepHash(this.noteCode)
    return result
  }
}
