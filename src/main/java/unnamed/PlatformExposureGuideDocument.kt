/*
 * Carries a named exposure guide text across the platform channel as a two-element list, with
 * equality and hashing by field content through PigeonUtils.
 */
package unnamed

data class PlatformExposureGuideDocument (
  val name: String,
  val text: String
)
{
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): PlatformExposureGuideDocument {
      // Index 0 must be the name and index 1 the text, matching toList; a null or non-String entry
      // throws ClassCastException.
      val name = pigeonVar_list[0] as String
      val text = pigeonVar_list[1] as String
      return PlatformExposureGuideDocument(name, text)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      name,
      text,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val other = other as PlatformExposureGuideDocument
    return PigeonUtils.deepEquals(this.name, other.name)
      && PigeonUtils.deepEquals(this.text, other.text)  }

  override fun hashCode(): Int {
    // Seeding with the class hash matches equals, which rejects objects of any other class.
    var result = javaClass.hashCode()
    result = 31 * result + PigeonUtils.deepHash(this.name)
    result = 31 * result + PigeonUtils.deepHash(this.text)
    return result
  }
}
