/*
 * Holds one focus frame's id, center, size, and active and selected flags.
 */
package unnamed

data class AndroidLiveViewFocusFrame (
  val id: Int,
  val centerX: Double,
  val centerY: Double,
  val width: Double,
  val height: Double,
  val isActive: Boolean,
  val isSelected: Boolean,
)
