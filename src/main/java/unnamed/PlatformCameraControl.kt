/*
 * Describes one camera control and converts it to and from an 11-element positional list, with
 * fields in the order of the constructor. fromList and toList are inverses only while both keep
 * that order, so adding or moving a field means changing both. Equality and hashing pass every
 * field through DeepEquality.
 */
package unnamed

data class PlatformCameraControl(
  val controlId: String,
  val displayName: String,
  val group: ControlGroup,
  val menuCategory: MenuCategory,
  val kind: ControlKind,
  val displayValue: String,
  val isWritable: Boolean,
  val currentValueToken: String? = null,
  val options: List<PlatformControlOption>,
  val range: PlatformControlRange? = null,
  val reasonCode: String? = null
) {
  companion object {
    /**
     * Reads each field by fixed index. A shorter list throws IndexOutOfBoundsException, and an
     * element of the wrong type throws ClassCastException.
     */
    fun fromList(list: List<Any?>): PlatformCameraControl {
      val controlId = list[0] as String
      val displayName = list[1] as String
      val group = list[2] as ControlGroup
      val menuCategory = list[3] as MenuCategory
      val kind = list[4] as ControlKind
      val displayValue = list[5] as String
      val isWritable = list[6] as Boolean
      // The nullable casts at indices 7, 9 and 10 accept null. The casts at the other indices
      // throw on null.
      val currentValueToken = list[7] as String?
      val options = list[8] as List<PlatformControlOption>
      val range = list[9] as PlatformControlRange?
      val reasonCode = list[10] as String?
      return PlatformCameraControl(controlId, displayName, group, menuCategory, kind, displayValue, isWritable, currentValueToken, options, range, reasonCode)
    }
  }
  /**
   * Places each value at the index that fromList reads it from.
   */
  fun toList(): List<Any?> {
    return listOf(
      controlId,
      displayName,
      group,
      menuCategory,
      kind,
      displayValue,
      isWritable,
      currentValueToken,
      options,
      range,
      reasonCode,
    )
  }
  override fun equals(other: Any?): Boolean {
    // Comparing exact classes rejects null and every other type before the cast below runs.
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    // The cast cannot fail because the class check above has already passed.
    val that = other as PlatformCameraControl
    return DeepEquality.deepEquals(this.controlId, that.controlId) &&
      DeepEquality.deepEquals(this.displayName, that.displayName) &&
      DeepEquality.deepEquals(this.group, that.group) &&
      DeepEquality.deepEquals(this.menuCategory, that.menuCategory) &&
      DeepEquality.deepEquals(this.kind, that.kind) &&
      DeepEquality.deepEquals(this.displayValue, that.displayValue) &&
      DeepEquality.deepEquals(this.isWritable, that.isWritable) &&
      DeepEquality.deepEquals(this.currentValueToken, that.currentValueToken) &&
      DeepEquality.deepEquals(this.options, that.options) &&
      DeepEquality.deepEquals(this.range, that.range) &&
      DeepEquality.deepEquals(this.reasonCode, that.reasonCode)
  }

  /**
   * Folds the class hash and then each field's hash as 31 times the running value plus the next
   * hash, with Int overflow wrapping. Fields are hashed in the same order that equals compares
   * them.
   */
  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    result = 31 * result + DeepEquality.deepHash(this.controlId)
    result = 31 * result + DeepEquality.deepHash(this.displayName)
    result = 31 * result + DeepEquality.deepHash(this.group)
    result = 31 * result + DeepEquality.deepHash(this.menuCategory)
    result = 31 * result + DeepEquality.deepHash(this.kind)
    result = 31 * result + DeepEquality.deepHash(this.displayValue)
    result = 31 * result + DeepEquality.deepHash(this.isWritable)
    result = 31 * result + DeepEquality.deepHash(this.currentValueToken)
    result = 31 * result + DeepEquality.deepHash(this.options)
    result = 31 * result + DeepEquality.deepHash(this.range)
    result = 31 * result + DeepEquality.deepHash(this.reasonCode)
    return result
  }
}
