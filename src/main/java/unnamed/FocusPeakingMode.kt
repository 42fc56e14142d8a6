package unnamed

/** How focus peaking marks sharp edges. */
enum class FocusPeakingMode { ColorOverlay, Outline, Mono }
