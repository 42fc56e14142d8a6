/*
 * Holds the monitor analysis settings that cross the Flutter channel as a flat 16-element list.
 * fromList reads the fields by fixed position, and toList writes them in the same order. Adding,
 * removing or reordering a field therefore means changing both methods together. equals and
 * hashCode run over the same 16 fields through the PigeonUtils deep helpers, so the two stay in
 * step.
 */
package unnamed

data class PlatformMonitorAnalysisSettings (
  val waveformMode: ScopeMode,
  val histogramMode: ScopeMode,
  val zebraMode: ZebraMode,
  val falseColorEnabled: Boolean,
  val lutEnabled: Boolean,
  val lutProfile: LutProfile,
  val lutIdentifier: String,
  val zebraHighlightThreshold: Long,
  val zebraMidtoneCenter: Long,
  val zebraMidtoneRange: Long,
  val focusPeakingEnabled: Boolean,
  val focusPeakingMode: FocusPeakingMode,
  val focusPeakingColor: Color2,
  val focusPeakingThreshold: Double,
  val focusPeakingSensitivity: Double,
  val focusPeakingGaussianBlur: Boolean
)
{
  companion object
  {
    fun  fromList(list: List<Any?>): PlatformMonitorAnalysisSettings
    {
      // Positions 0 to 15 are cast directly. A shorter list throws IndexOutOfBoundsException, and
      // an element of the wrong type throws ClassCastException. For example, the zebra values must
      // arrive as Long and the focus peaking threshold and sensitivity as Double.
      return PlatformMonitorAnalysisSettings(list[0] as ScopeMode, list[1] as ScopeMode, list[2] as ZebraMode, list[3] as Boolean, list[4] as Boolean, list[5] as LutProfile, list[6] as String, list[7] as Long, list[8] as Long, list[9] as Long, list[10] as Boolean, list[11] as FocusPeakingMode, list[12] as Color2, list[13] as Double, list[14] as Double, list[15] as Boolean)
    }
  }

  fun  toList(): List<Any?>
  {
    // The order here mirrors the fromList indices. For example, lutIdentifier sits at index 6 and
    // focusPeakingGaussianBlur at index 15.
    return listOf(waveformMode, histogramMode, zebraMode, falseColorEnabled, lutEnabled, lutProfile, lutIdentifier, zebraHighlightThreshold, zebraMidtoneCenter, zebraMidtoneRange, focusPeakingEnabled, focusPeakingMode, focusPeakingColor, focusPeakingThreshold, focusPeakingSensitivity, focusPeakingGaussianBlur)
  }

  override fun  equals(other: Any?): Boolean
  {
    // Null or a different runtime class returns false before the identity shortcut is tried.
    if (other == null || other.javaClass != javaClass)
    {
      return false
    }
    if (this === other)
    {
      return true
    }
    val that = other as PlatformMonitorAnalysisSettings
    // Fields are compared one by one with deepEquals, and the chain stops at the first field that
    // differs.
    return PigeonUtils.deepEquals(this.waveformMode, that.waveformMode) && PigeonUtils.deepEquals(this.histogramMode, that.histogramMode) && PigeonUtils.deepEquals(this.zebraMode, that.zebraMode) && PigeonUtils.deepEquals(this.falseColorEnabled, that.falseColorEnabled) && PigeonUtils.deepEquals(this.lutEnabled, that.lutEnabled) && PigeonUtils.deepEquals(this.lutProfile, that.lutProfile) && PigeonUtils.deepEquals(this.lutIdentifier, that.lutIdentifier) && PigeonUtils.deepEquals(this.zebraHighlightThreshold, that.zebraHighlightThreshold) && PigeonUtils.deepEquals(this.zebraMidtoneCenter, that.zebraMidtoneCenter) && PigeonUtils.deepEquals(this.zebraMidtoneRange, that.zebraMidtoneRange) && PigeonUtils.deepEquals(this.focusPeakingEnabled, that.focusPeakingEnabled) && PigeonUtils.deepEquals(this.focusPeakingMode, that.focusPeakingMode) && PigeonUtils.deepEquals(this.focusPeakingColor, that.focusPeakingColor) && PigeonUtils.deepEquals(this.focusPeakingThreshold, that.focusPeakingThreshold) && PigeonUtils.deepEquals(this.focusPeakingSensitivity, that.focusPeakingSensitivity) && PigeonUtils.deepEquals(this.focusPeakingGaussianBlur, that.focusPeakingGaussianBlur)
  }

  override fun  hashCode(): Int
  {
    // The hash starts from the class hash. Each step multiplies by 31 and adds the next field's
    // deep hash, so with seed h the first step gives 31*h plus the hash of waveformMode. Field
    // order therefore changes the result. Int overflow simply wraps around.
    var result = javaClass.hashCode()
    result = 31 * result + PigeonUtils.deepHash(this.waveformMode)
    result = 31 * result + PigeonUtils.deepHash(this.histogramMode)
    result = 31 * result + PigeonUtils.deepHash(this.zebraMode)
    result = 31 * result + PigeonUtils.deepHash(this.falseColorEnabled)
    result = 31 * result + PigeonUtils.deepHash(this.lutEnabled)
    result = 31 * result + PigeonUtils.deepHash(this.lutProfile)
    result = 31 * result + PigeonUtils.deepHash(this.lutIdentifier)
    result = 31 * result + PigeonUtils.deepHash(this.zebraHighlightThreshold)
    result = 31 * result + PigeonUtils.deepHash(this.zebraMidtoneCenter)
    result = 31 * result + PigeonUtils.deepHash(this.zebraMidtoneRange)
    result = 31 * result + PigeonUtils.deepHash(this.focusPeakingEnabled)
    result = 31 * result + PigeonUtils.deepHash(this.focusPeakingMode)
    result = 31 * result + PigeonUtils.deepHash(this.focusPeakingColor)
    result = 31 * result + PigeonUtils.deepHash(this.focusPeakingThreshold)
    result = 31 * result + PigeonUtils.deepHash(this.focusPeakingSensitivity)
    result = 31 * result + PigeonUtils.deepHash(this.focusPeakingGaussianBlur)
    return result
  }
}
