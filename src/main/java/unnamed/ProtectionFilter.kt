package unnamed

/** Which gallery objects a query keeps by their write protection. */
enum class ProtectionFilter { All, Protected, Unprotected }
