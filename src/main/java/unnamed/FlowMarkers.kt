package unnamed

/** Markers that flow operators keep in their state. */
object FlowMarkers {
    /** Nothing has been passed on yet. */
    @JvmField
    val UNSET: Any = Dispatcher("NULL", 3)
}
