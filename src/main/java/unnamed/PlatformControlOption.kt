/*
 * Pairs an option's token with its display text and round-trips them through a two-element list,
 * token first.
 */
package unnamed

data class PlatformControlOption(
  val valueToken: String,
  val displayValue: String
) {
  fun toList(): List<Any?> {
    return listOf<Any?>(
      valueToken,
      displayValue
    )
  }

  override fun equals(other: Any?): Boolean {
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as PlatformControlOption
    // Two options with the same token but different display text are unequal, since both strings
    // are compared.
    return PigeonUtils.deepEquals(this.valueToken, that.valueToken) &&
      PigeonUtils.deepEquals(this.displayValue, that.displayValue)
  }

  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    result = 31 * result + PigeonUtils.deepHash(this.valueToken)
    result = 31 * result + PigeonUtils.deepHash(this.displayValue)
    return result
  }

  companion object {
    fun fromList(pigeonVar_list: List<Any?>): PlatformControlOption {
      // A null or non-String at either index fails the cast and throws.
      val valueToken = pigeonVar_list[0] as String
      val displayValue = pigeonVar_list[1] as String
      return PlatformControlOption(valueToken, displayValue)
    }
  }
}
